/*
 * Starts StateService for match 42 and checks that the manifest resolves it. Removing the task
 * must make it stop itself, and after destroy "Game/42/Stat" must hold the single value 3.
 */
package com.talsato.troll.chkoba.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talsato.troll.chkoba.MatchActivityOnlineTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StateServiceTest {

    @Test
    public void removingTheTaskStopsTheServiceThatThenWritesTheMatchState() {
        ServiceController<StateService> controller = Robolectric.buildService(StateService.class,
                new Intent().putExtra("MatchNumber", 42)).create().startCommand(0, 1);
        StateService service = controller.get();
        // resolveService finds the service only if the manifest declares it.
        assertEquals(StateService.class.getName(), service.getPackageManager().resolveService(
                new Intent(service, StateService.class), 0).serviceInfo.name);
        service.onTaskRemoved(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The written state is read only after destroy.
        controller.destroy();
        assertEquals(Collections.singletonList(3), MatchActivityOnlineTest.read("Game/42/Stat"));
    }
}
