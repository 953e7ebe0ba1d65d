package com.bytedance.sdk.openadsdk.component.reward.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.dislike.DislikeManager;

import java.util.Collections;

/**
 * The video screen's dislike panel, laid over the screen: the ad's filter words, one row each; a
 * chosen word is kept for the ad and the panel hides.
 */
public class RewardDislikeDialog extends FrameLayout {
    /** Told when the panel shows, a word is chosen, the panel hides, or the user asks to personalize. */
    public interface DislikeCallback {
        void onShow(View view);

        void onSelected(int position, FilterWord filterWord);

        void onHide(View view);

        void onPersonalize(View view);
    }

    private final AdInfo adInfo;
    private final LinearLayout list;
    private DislikeCallback callback;

    public RewardDislikeDialog(Context context, AdInfo adInfo) {
        super(context);
        this.adInfo = adInfo;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list);
        setVisibility(View.GONE);
    }

    public void setCallback(DislikeCallback callback) {
        this.callback = callback;
    }

    public void show() {
        list.removeAllViews();
        if (adInfo != null) {
            for (int i = 0; i < adInfo.getFilterWords().size(); i++) {
                final int position = i;
                final FilterWord word = adInfo.getFilterWords().get(i);
                TextView row = new TextView(getContext());
                row.setText(word.getName());
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(position, word);
                    }
                });
                list.addView(row);
            }
        }
        setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onShow(this);
        }
    }

    private void select(int position, FilterWord word) {
        DislikeManager.getInstance().addFilterWords(adInfo, Collections.singletonList(word));
        if (callback != null) {
            callback.onSelected(position, word);
        }
        hide();
    }

    public void hide() {
        setVisibility(View.GONE);
        if (callback != null) {
            callback.onHide(this);
        }
    }
}
