/*
 * Tests the Operator picker for each list kind chosen by the TYPE string extra. The pick helper
 * opens a picker, clicks a row and checks that the picker finishes with RESULT_OK, and the test
 * then reads the position and the code lists from the result intent. A PREPAID picker given a
 * clickposition name finishes during start with no click at all, returning the index of that name.
 */
package com.zaltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zaltaren.activities.Operator;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class Job09OperatorTest extends AppTestBase {

    /**
     * Builds the clicked row's view from the adapter, so the item click handler receives a real
     * row view. The result intent is returned only after the picker is shown to be finishing with
     * RESULT_OK.
     */
    private static Intent pick(Intent intent, int row) {
        Operator picker = open(Operator.class, intent);
        ListView list = picker.findViewById(R.id.operator_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void pickerListsEachKindAndReturnsThePickedPosition() throws Exception {
        storeUser();
        Intent circle = pick(new Intent().putExtra("TYPE", "CIRCLES"), 4);
        assertEquals(4, circle.getIntExtra("position", -1));
        // The circle result carries the whole list of 23 names, and index 4 must line up across
        // the circle and code lists.
        assertEquals(23, circle.getStringArrayListExtra("circle").size());
        assertEquals("Delhi NCR", circle.getStringArrayListExtra("circle").get(4));
        assertEquals("DL", circle.getStringArrayListExtra("code").get(4));

        Intent postpaid = pick(new Intent().putExtra("TYPE", "POSTPAID"), 2);
        assertEquals(2, postpaid.getIntExtra("position", -1));
        // The result carries the full postpaid code list, not just the picked code.
        assertEquals(Arrays.asList("ATP", "VFP", "IDP", "JOP", "BSP"), postpaid.getStringArrayListExtra("code1"));

        ArrayList<String> names = new ArrayList<>(Arrays.asList("DISH TV", "TATA SKY"));
        // For DTH, the caller supplies the names, codes and an empty image list as extras, and the
        // picker lists those rows.
        Intent dth = pick(new Intent().putExtra("TYPE", "DTH").putStringArrayListExtra("operator1", names)
                .putStringArrayListExtra("code1", new ArrayList<>(Arrays.asList("DTV", "TSK")))
                .putStringArrayListExtra("image", new ArrayList<>()), 1);
        assertEquals(1, dth.getIntExtra("position", -1));

        // No click happens here. The picker finishes while starting, from the clickposition name
        // alone.
        Operator preset = open(Operator.class, new Intent().putExtra("TYPE", "PREPAID").putExtra("clickposition", "Idea"));
        assertTrue(preset.isFinishing());
        Intent prepaid = shadowOf(preset).getResultIntent();
        // The given name sits at index 2 of the prepaid list, so position is 2.
        assertEquals(2, prepaid.getIntExtra("position", -1));
        assertEquals(Arrays.asList("AT", "VF", "ID", "JO", "BS", "MT"), prepaid.getStringArrayListExtra("code1"));
        assertEquals(Arrays.asList("BST", "BSS", "MTT", "MTS"), prepaid.getStringArrayListExtra("code2"));
        // code2 and parent are checked as parallel four-entry lists.
        assertEquals(Arrays.asList("5", "5", "8", "8"), prepaid.getStringArrayListExtra("parent"));
    }
}
