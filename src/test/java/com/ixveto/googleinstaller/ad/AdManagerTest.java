package com.ixveto.googleinstaller.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixveto.googleinstaller.AppTest;
import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.ui.main.MainActivity;

import org.junit.Test;

public class AdManagerTest extends AppTest {
    @Test
    public void repairPageShowsAds() {
        MainActivity main = launch(MainActivity.class);
        View text = main.findViewById(R.id.card_one_ad_text);
        waitUntil(() -> text.getVisibility() == View.VISIBLE);
        System.out.println(server.received.keySet());
        System.out.println(((TextView) main.findViewById(R.id.tv_my_card_title)).getText());
    }
}
