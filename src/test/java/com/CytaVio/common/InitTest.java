package com.CytaVio.common;

import com.CytaVio.SdkTestBase;
import com.CytaVio.config.AppConfig;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class InitTest extends SdkTestBase {

    @Test
    public void initReachesTheGame() {
        startGame();
        assertTrue(server.calls().contains("Basic/Init"));
        assertTrue(AppConfig.isInit);
    }

    @Test
    public void guestLogin() {
        loginAsGuest();
        System.out.println(game.events);
    }
}
