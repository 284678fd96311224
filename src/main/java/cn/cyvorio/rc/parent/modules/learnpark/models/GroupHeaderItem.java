/*
 * Header row (view type 2) that names a course group by its id and name.
 */
package cn.cyvorio.rc.parent.modules.learnpark.models;

public class GroupHeaderItem extends ListItem {

    public GroupHeaderItem (int groupId, String groupName) {
        viewType = 2;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public int groupId;
    public String groupName;

}
