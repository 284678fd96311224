/*
 * Renders one homework voice question from its JSON content and plays its audio through a shared
 * remote player. After inflation, onFinishInflate finds the child views and registers a
 * play-status listener. bindQuestion then hides and clears the optional views, rebuilds them for
 * the question's subType, and stores the question audio url. Taps call playAudio, which toggles
 * the current track. The listener posts setPlayingState to the UI thread to start or stop the
 * play-button or choice-icon animation. playMode and choiceAudioUrl, written by the tap handlers,
 * decide which url the listener accepts and which animation it drives; attach and detach
 * re-register or drop the listener.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.support.HighlightUtil;
import cn.cyvorio.homeworkquestion.support.ImageLoader;
import cn.cyvorio.homeworkquestion.widgets.FlowLayout;
import cn.cyvorio.homeworkquestion.widgets.MiniAudioView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceView extends LinearLayout {

    /**
     * All of these child views are looked up in initViews, so they stay null until inflation
     * finishes.
     */
    private TextView titleView;
    private ImageView playButton;
    private TextView enContentView;
    private TextView enTipsView;
    private ImageView enImageView;
    private TextView cnContentView;
    private FlowLayout splitWordLayout;
    private TextView choiceTipsView;
    private FlowLayout choiceItemLayout;

    /**
     * Both flags are only read inside bindQuestion, so they must be set before binding to take
     * effect.
     */
    private boolean showTitle;
    private boolean showCnContent;

    /**
     * Question audio url; bindQuestion appends a per-view suffix to it, and the listener compares
     * incoming urls against this value while playMode is 0.
     */
    private String audioUrl;
    private String imageUrl;
    private String englishText;
    private String chineseText;
    private RemotePlayer audioService;
    /**
     * The play button's AnimationDrawable, captured once in onFinishInflate before the button's
     * image is replaced by a static icon; setPlayingState(true) puts it back.
     */
    private AnimationDrawable playAnimation;
    /**
     * Track this view last asked the player to play. Non-null means playAudio treats a second tap
     * on the same url as stop; the listener clears it when that track finishes or another url
     * starts.
     */
    private Song currentAudio;
    private MiniAudioView miniAudioView;
    private String questionType;
    private String role;
    private String roleImage;

    private int playMode = 0; // 播放题目音频
    /**
     * Url of the choice icon tapped last; while playMode is 1 the listener accepts only events for
     * this url.
     */
    private String choiceAudioUrl;

    /**
     * Icon and animation of the choice item tapped last, used by setPlayingState when playMode is
     * 1.
     */
    private ImageView playingImage;
    private AnimationDrawable playingAnimation;
    /**
     * Player callback, which may arrive off the UI thread, so every view change is posted through
     * ThreadUtils. States -1 and 5–8 end playback, 0–4 mean playing, and any other state changes
     * nothing.
     */
    private PlayStatusChangeListener playerCallback = new PlayStatusChangeListener() {
        @Override
        public void onPlayStatusChange(final Song song, int state) {
            boolean playing = state >= 0 && state <= 4;
            boolean finished = state == -1 || (state >= 5 && state <= 8);
            Song current = currentAudio;
            // Drops currentAudio when its own track ends, or when a different url starts playing.
            // Example: current url A, event for B with state 2, so playing is true and
            // currentAudio becomes null. An event for A with state 6 makes finished true and
            // clears it too.
            if (current != null && (TextUtils.equals(song.getUrl(), current.getUrl()) ? finished : playing)) {
                currentAudio = null;
            }
            // An event for a url this view's current mode does not own means some other audio took
            // over, so the animation is reset and the switch below is skipped.
            if (playMode == 0) {
                if (song.getUrl() == null || !song.getUrl().equals(audioUrl)) {
                    ThreadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPlayingState(false);
                        }
                    });
                    return;
                }
            } else {
                if (song.getUrl() == null || !song.getUrl().equals(choiceAudioUrl)) {
                    ThreadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPlayingState(false);
                        }
                    });
                    return;
                }
            }
            // Reached only for the url this view is playing in its current mode; state 4 gets the
            // same treatment as 0–3.
            switch (state) {
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    currentAudio = null;
                    ThreadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPlayingState(false);
                        }
                    });
                    break;
                case 0:
                case 1:
                case 2:
                case 3:
                    ThreadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPlayingState(true);
                        }
                    });
                    break;
                case 4:
                    ThreadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPlayingState(true);
                        }
                    });
                    break;
            }
        }

    };

    /**
     * Only onFinishInflate sets up the children and the listener, so the view must be inflated
     * from a layout holding the voice_* ids; a view built with this constructor alone has none of
     * them.
     */
    public VoiceView(Context context) {
        super(context);
    }

    public VoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.voice_title);
        playButton = (ImageView) findViewById(R.id.voice_play_btn);
        enContentView = (TextView) findViewById(R.id.voice_en_content);
        enTipsView = (TextView) findViewById(R.id.voice_en_tips);
        enImageView = (ImageView) findViewById(R.id.voice_en_image);
        miniAudioView = (MiniAudioView) findViewById(R.id.audioView);
        cnContentView = (TextView) findViewById(R.id.voice_cn_content);
        splitWordLayout = (FlowLayout) findViewById(R.id.ll_split_word);
        choiceTipsView = (TextView) findViewById(R.id.voice_en_choice_tips);
        choiceItemLayout = (FlowLayout) findViewById(R.id.ll_choice_item);

        // The main play button always switches to question-audio mode before playing, so the
        // listener starts matching against audioUrl instead of a choice url.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                playMode = 0;
                if (TextUtils.isEmpty(audioUrl)) {
                    ToastUtils.showShortToast(getContext(), "无法作答，音频为空");
                } else {
                    playAudio(audioUrl);
                }
            }
        });
    }

    /**
     * Returns early on a null question or empty content, and a JSONException from parsing aborts
     * the whole bind. Otherwise every optional section is hidden and emptied first, then only the
     * sections for this subType are shown and filled. Because of that reset, binding twice does
     * not stack children.
     */
    public void bindQuestion(QuestionData question) {
        try {
            if (question == null || TextUtils.isEmpty(question.content)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(question.content);
            enContentView.setVisibility(View.GONE);
            enTipsView.setVisibility(View.GONE);
            enImageView.setVisibility(View.GONE);
            choiceTipsView.setVisibility(View.GONE);
            splitWordLayout.setVisibility(View.GONE);
            choiceItemLayout.setVisibility(View.GONE);
            // Dynamic children are cleared here so a re-bind starts from empty flow layouts.
            splitWordLayout.removeAllViews();
            choiceItemLayout.removeAllViews();

            if (question.subType == 231) {
                enContentView.setVisibility(View.VISIBLE);
                englishText = jsonObject.optString("text");
                enContentView.setTextColor(getContext().getResources().getColor(R.color.color_569dfe));
            } else if (question.subType == 232) {
                enContentView.setVisibility(View.VISIBLE);
                enContentView.setTextColor(getContext().getResources().getColor(R.color.color_569dfe));
                enTipsView.setText("选对后照片逐渐清晰");
                enTipsView.setVisibility(View.VISIBLE);
                enImageView.setVisibility(View.VISIBLE);
                imageUrl = jsonObject.optString("image_url");
                ImageLoader.loadImage(imageUrl, 19, enImageView, R.drawable.video_default_small);
                JSONArray jsonArray = jsonObject.optJSONArray("item_list");
                // The displayed text joins every item's text with two trailing spaces, e.g. items
                // "a" and "b" give "a  b  ".
                englishText = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    englishText = englishText + jsonArray.optJSONObject(i).optString("text") + "  ";
                }
            } else if (question.subType == 233) {
                englishText = jsonObject.optString("text");
                enContentView.setVisibility(View.VISIBLE);
                enContentView.setTextColor(getContext().getResources().getColor(R.color.color_5c6166));
                enImageView.setVisibility(View.VISIBLE);
                choiceTipsView.setVisibility(View.VISIBLE);
                splitWordLayout.setVisibility(View.VISIBLE);
                choiceItemLayout.setVisibility(View.VISIBLE);
                imageUrl = jsonObject.optString("image_url");
                ImageLoader.loadImage(imageUrl, 19, enImageView, R.drawable.video_default_small);
                // One fixed 65x42dp tile is added per character of the text, e.g. "cat" yields
                // three tiles "c", "a", "t".
                for (int i = 0; i < englishText.length(); i++) {
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_569dfe));
                    textView.setText(String.valueOf(englishText.charAt(i)));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.hot_area_unclicked);
                    FlowLayout.MarginLayoutParams lp = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.width = DensityUtils.dipToPx(65);
                    lp.height = DensityUtils.dipToPx(42);
                    lp.setMargins(0, DensityUtils.dipToPx(15), DensityUtils.dipToPx(15), 0);
                    splitWordLayout.addView(textView, lp);
                }
                JSONArray jsonArray2 = jsonObject.optJSONArray("item_list");


                for (int i = 0; i < jsonArray2.length(); i++) {
                    final ImageView imageView = new ImageView(getContext());


                    // Each choice icon starts on frame 0 and stopped, so it looks static until
                    // tapped.
                    imageView.setImageResource(R.drawable.anim_en_choice_audio_view);
                    ((AnimationDrawable) imageView.getDrawable()).selectDrawable(0);
                    ((AnimationDrawable) imageView.getDrawable()).stop();

                    // Captured per item, so each listener plays its own item's url rather than the
                    // last one in the loop.
                    final String audioUrl = jsonArray2.optJSONObject(i).optString("audio_url");
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The tapped icon is recorded before playing so the listener's
                            // callbacks animate this icon; resetChoiceAnimations first rewinds
                            // every icon so only this one can run.
                            playingImage = imageView;
                            playingAnimation = (AnimationDrawable) imageView.getDrawable();

                            playMode = 1;
                            choiceAudioUrl = audioUrl;

                            resetChoiceAnimations();

                            if (TextUtils.isEmpty(audioUrl)) {
                                ToastUtils.showShortToast(getContext(), "无法作答，音频为空");
                            } else {
                                playAudio(audioUrl);
                            }

                        }
                    });
                    MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, DensityUtils.dipToPx(15), DensityUtils.dipToPx(15), 0);
                    choiceItemLayout.addView(imageView, params);
                }
            } else if (question.subType == 234) {
                englishText = jsonObject.optString("text");
                enImageView.setVisibility(View.VISIBLE);
                choiceTipsView.setVisibility(View.VISIBLE);
                splitWordLayout.setVisibility(View.VISIBLE);
                choiceItemLayout.setVisibility(View.VISIBLE);
                imageUrl = jsonObject.optString("image_url");
                ImageLoader.loadImage(imageUrl, 19, enImageView, R.drawable.video_default_small);
                for (int i = 0; i < englishText.length(); i++) {
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_569dfe));
                    textView.setText(String.valueOf(String.valueOf(englishText.charAt(i))));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.hot_area_unclicked);
                    FlowLayout.MarginLayoutParams lp = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.width = DensityUtils.dipToPx(65);
                    lp.height = DensityUtils.dipToPx(42);
                    lp.setMargins(0, DensityUtils.dipToPx(15), DensityUtils.dipToPx(15), 0);
                    splitWordLayout.addView(textView, lp);
                }
                // Choice words here play their url on tap without touching playMode, so the
                // listener keeps matching whatever mode and url were set last.
                JSONArray jsonArray2 = jsonObject.optJSONArray("item_list");
                for (int i = 0; i < jsonArray2.length(); i++) {
                    String wordText = jsonArray2.optJSONObject(i).optString("text");
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getContext().getResources().getColor(R.color.white));
                    textView.setText(wordText);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.bg_block_word);
                    final String audioUrl = jsonArray2.optJSONObject(i).optString("audio_url");
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (TextUtils.isEmpty(audioUrl)) {
                                ToastUtils.showShortToast(getContext(), "无法作答，音频为空");
                            } else {
                                playAudio(audioUrl);
                            }
                        }
                    });
                    FlowLayout.MarginLayoutParams lp = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.width = DensityUtils.dipToPx(65);
                    lp.height = DensityUtils.dipToPx(42);
                    lp.setMargins(0, DensityUtils.dipToPx(15), DensityUtils.dipToPx(15), 0);
                    choiceItemLayout.addView(textView, lp);
                }
            } else if (question.subType == 235) {
                splitWordLayout.setVisibility(VISIBLE);
                // Options come from question.options rather than the JSON content. An option whose
                // id is among question.answers gets the hot_area_unclicked background; the others
                // get the grey-cornered one.
                for (int i = 0; i < question.options.size(); i++) {
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_5c6166));
                    textView.setText(new JSONObject(question.options.get(i).content).optString("text"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(DensityUtils.dipToPx(9), 0, DensityUtils.dipToPx(9), 0);
                    if (question.answers.contains((question.options.get(i).id))) {
                        textView.setBackgroundResource(R.drawable.hot_area_unclicked);
                    } else {
                        textView.setBackgroundResource(R.drawable.bg_corner3_d9e2ea);
                    }
                    FlowLayout.MarginLayoutParams lp = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.height = DensityUtils.dipToPx(42);
                    lp.setMargins(0, DensityUtils.dipToPx(15), DensityUtils.dipToPx(15), 0);
                    splitWordLayout.addView(textView, lp);
                }
            } else if (question.subType == 236) {
                splitWordLayout.setVisibility(VISIBLE);
                for (int i = 0; i < question.options.size(); i++) {
                    // An option whose content type is "text" becomes a word tile; any other type
                    // becomes a fixed 65x42dp image tile loaded from its image_url.
                    if (TextUtils.equals("text", new JSONObject(question.options.get(i).content).optString("type"))) {
                        TextView textView = new TextView(getContext());
                        textView.setTextColor(getContext().getResources().getColor(R.color.color_5c6166));
                        textView.setText(new JSONObject(question.options.get(i).content).optString("text"));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                        textView.setGravity(Gravity.CENTER);
                        textView.setPadding(DensityUtils.dipToPx(9), 0, DensityUtils.dipToPx(9), 0);
                        if (question.answers.contains((question.options.get(i).id))) {
                            textView.setBackgroundResource(R.drawable.hot_area_unclicked);
                        } else {
                            textView.setBackgroundResource(R.drawable.bg_corner3_d9e2ea);
                        }
                        FlowLayout.MarginLayoutParams lp = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, DensityUtils.dipToPx(15), DensityUtils.dipToPx(15), 0);
                        lp.height = DensityUtils.dipToPx(42);
                        splitWordLayout.addView(textView, lp);
                    } else {
                        ImageView imageView = new ImageView(getContext());
                        imageView.setPadding(DensityUtils.dipToPx(1.5f), DensityUtils.dipToPx(1.5f), DensityUtils.dipToPx(1.5f), DensityUtils.dipToPx(1.5f));
                        if (question.answers.contains((question.options.get(i).id))) {
                            imageView.setBackgroundResource(R.drawable.hot_area_unclicked);
                        } else {
                            imageView.setBackgroundResource(R.drawable.bg_corner_3_transparent_white);
                        }
                        FlowLayout.MarginLayoutParams lp = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(0, DensityUtils.dipToPx(15), DensityUtils.dipToPx(15), 0);
                        lp.width = DensityUtils.dipToPx(65);
                        lp.height = DensityUtils.dipToPx(42);
                        String imgUrl = new JSONObject(question.options.get(i).content).optString("image_url");
                        ImageLoader.loadImage(imgUrl, 3, imageView, R.drawable.video_default_small);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        splitWordLayout.addView(imageView, lp);
                    }

                }
            } else if (question.subType == 237) {
                splitWordLayout.setVisibility(VISIBLE);
                // Unlike the two branches above, these tiles get no fixed height and no horizontal
                // padding, so they size to their text.
                for (int i = 0; i < question.options.size(); i++) {
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_5c6166));
                    textView.setText(new JSONObject(question.options.get(i).content).optString("text"));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(DensityUtils.dipToPx(9), 0, DensityUtils.dipToPx(9), 0);
                    if (question.answers.contains((question.options.get(i).id))) {
                        textView.setBackgroundResource(R.drawable.hot_area_unclicked);
                    } else {
                        textView.setBackgroundResource(R.drawable.bg_corner3_d9e2ea);
                    }
                    FlowLayout.MarginLayoutParams lp = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, DensityUtils.dipToPx(15), DensityUtils.dipToPx(15), 0);
                    splitWordLayout.addView(textView, lp);
                }
            } else {
                // The fallback branch reads role fields and the English and Chinese texts shown
                // below; it adds no dynamic children.
                enContentView.setVisibility(View.VISIBLE);
                questionType = jsonObject.optString("type");
                role = jsonObject.optString("role");
                roleImage = jsonObject.optString("role_img");
                englishText = jsonObject.optString("english_read");
                chineseText = jsonObject.optString("chinese_text");
            }

            // the view's identity makes the url unique, so player callbacks can tell this view's playback apart;
            // a missing url stays empty
            audioUrl = jsonObject.optString("audio_url");
            if (!TextUtils.isEmpty(audioUrl)) {
                audioUrl = audioUrl + "?" + this.toString();
            }

            // setTitleByType runs only when showTitle was set before this bind.
            if (showTitle) {
                titleView.setVisibility(VISIBLE);
                setTitleByType(question);
            } else {
                titleView.setVisibility(GONE);
            }

            // Runs for every subType, even when enContentView stays hidden.
            enContentView.setText(englishText);
            if (showCnContent) {
                cnContentView.setVisibility(VISIBLE);
                cnContentView.setText(chineseText);
            } else {
                cnContentView.setVisibility(GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes effect on the next bindQuestion, not on the current title.
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Types 18, 19 and 20 get a fixed title. Types 50 to 53 pick the title by subType 231–237. Any
     * other type or subType leaves the title text from before.
     */
    private void setTitleByType(QuestionData question) {
        if (question.type == 18) {
            titleView.setText("跟读题");
        } else if (question.type == 19) {
            titleView.setText("朗读题");
        } else if (question.type == 20) {
            titleView.setText("背诵题");
        } else if (question.type == 50 || question.type == 51 || question.type == 52 || question.type == 53) {
            if (question.subType == 231) {
                titleView.setText("请跟读单词。");
            } else if (question.subType == 232) {
                titleView.setText("请听音素及单词读音，按所听顺序选出你听到的内容，解锁图片。");
            } else if (question.subType == 233) {
                titleView.setText("请根据单词拼写、读音及图片提示，按照正确的发音顺序给音素排序。");
            } else if (question.subType == 234) {
                titleView.setText("请根据单词读音及图片提示，按照正确的发音顺序给字母排序。");
            } else if (question.subType == 235) {
                titleView.setText("请听单词读音，从下列两个单词中选出你所听到的单词。");
            } else if (question.subType == 236) {
                titleView.setText("请听单词读音，从下列单词及图片中选出你所听到的单词及其对应图片。");
            } else if (question.subType == 237) {
                titleView.setText("请听单词读音，从下列三个单词中选出你所听到的单词。");
            }
        }
    }

    public void setCnContentColor(int color) {
        cnContentView.setTextColor(color);
    }

    public void highlightText(String text) {
        // Passes the whole stored englishText together with the fragment; the result is applied to
        // enContentView.
        HighlightUtil.highlight(enContentView, englishText, text);
    }

    /**
     * Scores up to 55 get the first opaque colour and 56 or more the second, e.g. 55 gives
     * 0xffff5722 and 56 gives 0xff00b0ff.
     */
    public void applyScoreColor(int score) {
        if (score < 56) {
            enContentView.setTextColor(0xffff5722);
        } else {
            enContentView.setTextColor(0xff00b0ff);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks up the player by the service name "player_bus" on the view's Context and registers
        // the listener before any tap can start playback.
        audioService = (RemotePlayer) getContext().getSystemService("player_bus");
        audioService.getCallbacks().addPlayStatusChangeListener(playerCallback);
        // initViews must run before the next line, because playButton is null until it is looked
        // up.
        initViews();
        playAnimation = (AnimationDrawable) playButton.getDrawable();
        // Swaps the button to its static icon only after the animation drawable has been captured,
        // so the animation can still be restored later.
        setPlayingState(false);
    }

    /**
     * Works as a toggle. Tapping the url already in currentAudio stops the player and clears it;
     * any other url becomes the new current track. An empty url is only logged, and any player
     * exception is caught and printed.
     */
    public void playAudio(String audioUrl) {
        if (!TextUtils.isEmpty(audioUrl)) {
            try {
                if (currentAudio != null && TextUtils.equals(currentAudio.getUrl(), audioUrl)) {
                    audioService.stop();
                    currentAudio = null;
                } else {
                    if (audioService != null) {
                        // Removing before adding re-registers the listener so the view keeps
                        // getting events, even after a detach dropped it.
                        audioService.getCallbacks().removePlayStatusChangeListener(playerCallback);
                        audioService.getCallbacks().addPlayStatusChangeListener(playerCallback);
                    }
                    // currentAudio is set before play so events for this url that arrive during
                    // play() already match it.
                    currentAudio = new Song(true, audioUrl, "");
                    audioService.play(currentAudio);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.log("QuestionEnVoiceView", "url = " + audioUrl);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With a track active, stopAudio both stops it and unregisters the listener; otherwise
        // only the listener is dropped.
        if (currentAudio != null) {
            stopAudio();
        } else if (audioService != null) {
            audioService.getCallbacks().removePlayStatusChangeListener(playerCallback);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (audioService != null) {
            // Removing first keeps a re-attach from registering the same listener a second time.
            audioService.getCallbacks().removePlayStatusChangeListener(playerCallback);
            audioService.getCallbacks().addPlayStatusChangeListener(playerCallback);
        }
    }

    public void stopAudio() {
        // The UI is reset directly rather than through the listener, which is unregistered on the
        // next line and would not hear the stop.
        setPlayingState(false);
        if (audioService != null) {
            audioService.getCallbacks().removePlayStatusChangeListener(playerCallback);
            try {
                audioService.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starting animates only the target of the current playMode: the play button for 0, the tapped
     * choice icon for 1. Stopping resets both targets regardless of mode, putting the button back
     * to its static icon and the choice icon back to frame 0.
     */
    private void setPlayingState(boolean play) {
        if (play) {
            if (playMode == 0) {
                if (playAnimation != null) {
                    playButton.setImageDrawable(playAnimation);
                    if (!playAnimation.isRunning()) {
                        playAnimation.start();
                    }
                }
            } else if (playMode == 1) {
                if (playingAnimation != null) {
                    playingImage.setImageDrawable(playingAnimation);
                    if (!playingAnimation.isRunning()) {
                        playingAnimation.start();
                    }
                }
            }
        } else {
            if (playAnimation != null) {
                if (playAnimation.isRunning()) {
                    playAnimation.stop();
                }
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.song_play_3);
                }

            }

            if (playingAnimation != null) {
                if (playingAnimation.isRunning()) {
                    // Rewinding to frame 0 before stopping leaves the icon on its first frame
                    // instead of wherever the animation halted.
                    playingAnimation.selectDrawable(0);
                    playingAnimation.stop();
                }
                if (playingImage != null) {
                    playingImage.setImageResource(R.drawable.anim_en_choice_audio_view);
                }
            }
        }
    }

    /**
     * Stops every choice icon on frame 0 so at most the newly tapped one animates. Every child
     * must be an ImageView holding an AnimationDrawable, which holds for the icons built in the
     * 233 branch.
     */
    private void resetChoiceAnimations() {
        for (int i = 0; i < choiceItemLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) choiceItemLayout.getChildAt(i);
            ((AnimationDrawable) imageView.getDrawable()).selectDrawable(0);
            ((AnimationDrawable) imageView.getDrawable()).stop();
        }
    }

}
