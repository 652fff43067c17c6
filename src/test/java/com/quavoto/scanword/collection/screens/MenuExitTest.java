package com.quavoto.scanword.collection.screens;

import static org.junit.Assert.assertEquals;

import com.quavoto.scanword.collection.GameWindow;

import org.junit.Test;

import java.security.Permission;

public class MenuExitTest extends GameWindow {
    private volatile Integer exitStatus;

    @Test
    @SuppressWarnings("removal")
    public void exitEndsTheProgram() throws Exception {
        agreePrivacy();
        // The exit is caught and refused, so this test's JVM lives on to tell of it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            try {
                tap("MENU_EXIT");
            } catch (AssertionError stopped) {
                // The refused exit stops the game's thread: no frame comes after it.
            }
            for (int i = 0; i < 500 && exitStatus == null; i++)
                idleMain(20);
            // Its window closes as the thread ends; then nothing is left to stop.
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (thread.getName().equals("GL"))
                    thread.join(30_000);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), exitStatus);
    }
}
