/*
 * Turns channel flags on before startGame. It then checks which channel SDKs started and what they
 * reported, from the SDKs' log lines and from the reports the game server recorded.
 */
package com.cysano.mz;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static com.cysano.mz.AppStart.waitFor;
import static org.junit.Assert.*;

public class ChannelTest extends AppTest {
    @Test
    public void channelSdksStartWithTheirFlagsAndReport() throws Exception {
        AppConfig.isPDDChannel = true;
        AppConfig.isTouTiaoChannel = true;
        AppConfig.isKSChannel = true;
        startGame();
        assertTrue(logged("PAPAction", "init app YOUR_PDD_APP_ID"));
        assertTrue(logged("AppLog", "init app YOUR_APPLOG_APP_ID channel YOUR_CHANNEL_ID uri config 0"));
        assertTrue(logged("AppLog", "register by wechat: true"));
        assertTrue(logged("KsAgent", "init app YOUR_KS_APP_ID (YOUR_KS_APP_NAME) channel YOUR_CHANNEL_ID debug true"));
        // The Kuaishou reports can land after startGame returns, so they are waited for rather
        // than checked once.
        assertTrue(waitFor(() -> logged("KsAgent", "report: active") && logged("KsAgent", "report: register")
                && logged("KsAgent", "report: next-day stay")));
        assertTrue(server.reports.contains("register=true"));
        assertTrue(server.reports.stream().anyMatch(report -> report.matches("ks_oaid=.+")));
        assertTrue(server.reports.stream().anyMatch(report -> report.matches("tt_oaid=.+")));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(log -> log.msg.startsWith("purchase 1 x")));
    }

    @Test
    public void secondGameModeStartsNoChannelSdk() throws Exception {
        // In game mode 1 the PDD flag alone doesn't start the PDD SDK.
        AppConfig.gameMode = 1;
        AppConfig.isPDDChannel = true;
        startGame();
        assertFalse(logged("PAPAction", "init app YOUR_PDD_APP_ID"));
    }

    @Test
    public void pddInitRefusalIsCaught() throws Exception {
        AppConfig.isPDDChannel = true;
        String appId = AppConfig.pddAppId;
        // An empty app id makes PDD start-up refuse. The finally restores the id even if startGame
        // fails, because AppConfig is static and the per-test reset doesn't restore it. The
        // register report arriving shows that startup went on past the refusal.
        AppConfig.pddAppId = "";
        try {
            startGame();
        } finally {
            AppConfig.pddAppId = appId;
        }
        assertTrue(server.reports.contains("register=true"));
    }
}
