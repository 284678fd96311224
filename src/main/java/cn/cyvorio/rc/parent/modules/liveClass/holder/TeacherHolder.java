/*
 * Shows a teacher card with an avatar, name, description and grade label, and opens a grade popup
 * from the current fragment when the grade label is tapped. onBind sets the listener, loads the
 * avatar as a circle with a default head image, and maps the numeric grade to a name.
 */
package cn.cyvorio.rc.parent.modules.liveClass.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.liveClass.CourseSubSelectClassFragment;
import cn.cyvorio.rc.parent.modules.liveClass.bean.GradeItem;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.ImageHelper;

public class TeacherHolder extends BaseViewHolder<GradeItem> {
    private ImageView avatar;
    private TextView teacherName;
    private TextView teacherDesc;
    private TextView grade;

    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            openClassSelector();
        }
    };

    public TeacherHolder(ParamsProvider provider, View itemView) {
        super(provider, itemView);
    }

    @Override
    protected void onInit() {
        avatar = findView(R.id.image_teacher_avatar);
        teacherDesc = findView(R.id.text_teacher_des);
        teacherName = findView(R.id.text_teacher_name);
        grade = findView(R.id.text_grade);
    }

    @Override
    protected void onBind(int position, GradeItem gradeItem) {
        grade.setOnClickListener(clickListener);
        ImageHelper.getInstance().displayImage(gradeItem.avatar,
                new CircleImageViewTarget(avatar),
                R.drawable.icon_default_headphoto);

        teacherDesc.setText(gradeItem.desc);
        teacherName.setText(gradeItem.name);
        //年级从1开始计数
        String gradeName = GradeItem.gradeNames[gradeItem.grade-1];
        grade.setText(gradeName);
    }

    private void openClassSelector(){
        // The cast expects the current fragment to be a CourseSubSelectClassFragment; a null
        // fragment is skipped, and otherwise the popup is anchored to the grade label.
        CourseSubSelectClassFragment fragment = (CourseSubSelectClassFragment) getCurrentFragment();
        if(fragment != null) {
            fragment.showGradePopup(grade);
        }
    }
}
