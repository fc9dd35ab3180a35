/*
 * Hosts a chat session fragment and hands it the session from the starting Intent. onCreate reads
 * the sessionCallReference and participantId extras and passes both to the fragment's sendMessage.
 * The toolbar's up arrow finishes the activity, and the IM status callback does nothing.
 */
package com.lorrero.myicm.gui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.lorrero.ics_frk.proxy.instantmessaging.ImSessionImpl;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.session.AbstractImSessionFragment;

import app.logging.LoggerHolder;

public class IMHistoryActivity extends AbstractMyICActivity implements IMStatusListener {

    private static final String TAG = "IMHistoryActivity";

    private AbstractImSessionFragment imFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_history_activity_layout);
        setTitle(getContext().getString(R.string.chat_header_title));
        LoggerHolder.getLogger().debug(TAG, ">onCreate");

        setSupportActionBar((Toolbar) findViewById(R.id.tool_bar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment comes from the layout, so this lookup only works after setContentView.
        imFragment = (AbstractImSessionFragment) getSupportFragmentManager().findFragmentById(R.id.im_fragment);

        // getStringExtra returns null for a missing extra, so the fragment may get null for either
        // value.
        String sessionCallReferecne=getIntent().getStringExtra("sessionCallReference");
        String participantId = getIntent().getStringExtra("participantId");
        imFragment.sendMessage(sessionCallReferecne, participantId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if(id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onImStatusChanged(ImSessionImpl session, int statusCode) {

    }
}
