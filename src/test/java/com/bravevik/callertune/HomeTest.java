/*
 * Walks through the app's entry flow in Robolectric. The launcher activity starts the home screen
 * and finishes itself. Each of the five home buttons opens its feature screen, and pressing back
 * on home opens the trending screen and finishes home. Every opened screen is then created from
 * the intent that started it, so a screen that crashes during setup fails the test. The last two
 * lines run the same setup check for the caller-tune screen and for the name-ringtone player given
 * an audio path.
 */
package com.bravevik.callertune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravevik.callertune.callertune.FavRingActivity;
import com.bravevik.callertune.callertune.FavWallActivity;
import com.bravevik.callertune.callertune.RingtoneCategoryActivity;
import com.bravevik.callertune.callertune.SetCallertuneActivity;
import com.bravevik.callertune.callertune.WallpaperCategoryActivity;
import com.bravevik.callertune.mynameringtone.CreateRingtone;
import com.bravevik.callertune.mynameringtone.Player2;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void launcherEndsOnHomeWhoseButtonsOpenTheFeatureScreens() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());

        StartActivity home = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        // buttons and screens are paired by index: the i-th button must start the i-th activity in
        // the list.
        int[] buttons = {R.id.btn_ringtone, R.id.btn_wallpaper, R.id.btn_name_ringtone, R.id.btn_fav_ring, R.id.btn_fav_wall};
        List<Class<? extends Activity>> screens = Arrays.asList(RingtoneCategoryActivity.class,
                WallpaperCategoryActivity.class, CreateRingtone.class, FavRingActivity.class, FavWallActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), opened.getComponent().getClassName());
            // setup runs create, start and resume with the intent the button produced, which
            // checks that the screen can be built from it.
            Robolectric.buildActivity(screens.get(i), opened).setup();
        }
        home.onBackPressed();
        assertEquals(TrendingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        Robolectric.buildActivity(SetCallertuneActivity.class).setup();
        Robolectric.buildActivity(Player2.class, new Intent().putExtra("audiourl", "/sdcard/NameRingtone/ann_namering.mp3")).setup();
    }
}
