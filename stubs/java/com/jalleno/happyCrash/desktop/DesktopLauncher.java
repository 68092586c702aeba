/*
 * Desktop stand-in host: the game is made for Android (egame.MainActivity); this launcher opens the
 * same GMain in an LWJGL3 window so the game can be seen and played on a desktop, with
 * DesktopMessage as the platform side. The optional argument scales the 640x1136 window.
 */
package com.jalleno.happyCrash.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.jalleno.happyCrash.GMain;
import com.jalleno.happyCrash.core.util.GMessage;

public class DesktopLauncher {
    public static void main(String[] args) {
        float scale = args.length > 0 ? Float.parseFloat(args[0]) : 1f;
        GMessage.setMessage(new DesktopMessage());
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("开心天天消");
        config.setWindowedMode(Math.round(GMain.gameWidth * scale), Math.round(GMain.gameHeight * scale));
        new Lwjgl3Application(new GMain(), config);
    }
}
