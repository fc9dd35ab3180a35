/*
 * Builds EmoActivity under Robolectric and checks that its grid holds one cell per distinct
 * drawable id of EmoteStringMgr's emoticon map. It then clicks the last cell and checks that the
 * activity finishes with RESULT_OK and the clicked item's drawable id in the result intent.
 */
package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.EmoteStringMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The emoticon picker the IM screens start for a result: each emoticon drawable is offered once
 * and a tap returns its drawable id in "result".
 */
@RunWith(RobolectricTestRunner.class)
public class EmoActivityTest {

    @Test
    public void tapReturnsTheEmoticonDrawable() {
        EmoActivity activity = Robolectric.buildActivity(EmoActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.emo_grid);
        // The new instance is discarded, so this call matters only for what its constructor does
        // before the static getEmoArray is read.
        new EmoteStringMgr();
        // Several keys may share a drawable, so the values go through a HashSet before counting;
        // two keys on one drawable give one cell.
        assertEquals(new java.util.HashSet<Integer>(EmoteStringMgr.getEmoArray().values()).size(), grid.getCount());

        int position = grid.getCount() - 1;
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // getIntExtra falls back to 0 when the extra is missing.
        assertEquals(((Integer) grid.getItemAtPosition(position)).intValue(), result.getIntExtra("result", 0));
        assertTrue(activity.isFinishing());
    }
}
