package com.lorrero.myicm.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.util.EmoteStringMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Emoticon picker started for a result by the IM screens: a click returns RESULT_OK with the
 * chosen emoticon's drawable id in the extra "result".
 */
public class EmoActivity extends AbstractMyICActivity {

    private final List<Integer> emoticons = new ArrayList<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emo_activity);

        // Several emote keys share one drawable: each drawable is offered once.
        new EmoteStringMgr();
        emoticons.addAll(new TreeSet<Integer>(EmoteStringMgr.getEmoArray().values()));

        GridView grid = (GridView) findViewById(R.id.emo_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emoticons.size();
            }

            @Override
            public Object getItem(int position) {
                return emoticons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return emoticons.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(EmoActivity.this);
                view.setImageResource(emoticons.get(position));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("result", emoticons.get(position).intValue());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
