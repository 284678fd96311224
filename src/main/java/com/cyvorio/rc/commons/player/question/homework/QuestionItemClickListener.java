/*
 * Callback for a tap on a question item, passing the question and the item's index as a string.
 */
package com.cyvorio.rc.commons.player.question.homework;

import com.cyvorio.rc.commons.question.Question2;

public interface QuestionItemClickListener {
	public void onItemClick(Question2 data, String index);
}
