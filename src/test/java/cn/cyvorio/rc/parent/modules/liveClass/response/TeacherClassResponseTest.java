package cn.cyvorio.rc.parent.modules.liveClass.response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.modules.liveClass.bean.GradeItem;

import static org.junit.Assert.assertEquals;

/** Renewal classes: the teacher header first; no class gives the "no class" card, and a short list is padded to three rows. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassResponseTest {
    @Test
    public void teacherWithoutClassesGetsEmptyCardAndPadding() throws Exception {
        TeacherClassResponse r = new TeacherClassResponse();
        // The teacher has an empty class list.
        r.parse(new JSONObject("{\"code\":\"99999\",\"data\":{\"teacherId\":\"t1\",\"name\":\"周老师\",\"grade\":4,\"classList\":[]}}"));
        // The header, the no-class card and one padding row: 1 + 1 + 1 = 3.
        assertEquals(3, r.items.size());
        // Type 0 is the teacher header, which carries the grade.
        assertEquals(0, r.items.get(0).itemType);
        assertEquals(4, ((GradeItem) r.items.get(0)).grade);
        // Type 2 is the no-class card, and type 3 is the padding after it.
        assertEquals(2, r.items.get(1).itemType);
        assertEquals(3, r.items.get(2).itemType);
    }
}
