package com.norbetix.selranix.polycabsfa;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norbetix.selranix.polycabsfa.activities.DashBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class LoginTest extends AppTestSupport {

    @Test
    public void rightPasswordReachesTheDashboard() throws Exception {
        Activity dash = loginAs("D1001", "Dealer@1001");
        assertTrue(dash instanceof DashBoardActivity);
        idleUntil(() -> false == dash.isFinishing(), 1000);
        savePng(dash, "dashboard");
    }
}
