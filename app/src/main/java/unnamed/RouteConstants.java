/*
 * String keys and values for route parameters: two parameter names, a set of scene names and a
 * push marker.
 */
package unnamed;

public interface RouteConstants {
    String openFromKey = "open_from";
    /**
     * Both keys are interface fields, hence implicitly public static final compile-time constants.
     */
    String backRouteKey = "back_route";

    /**
     * Scene identifiers mix camelCase and snake_case, and some constant names differ from their
     * text, such as pipiGame holding pipi_game.
     */
    interface SceneNames {
        String withdraw = "withdraw";
        String tuia = "tuia";
        String video = "video";
        String signInDialog = "signInDialog";
        String wheel = "wheel";
        String bqgame = "bqgame";
        String pipiGame = "pipi_game";
        String csjGame = "csj_game";
        String news = "news";
        String signFuli = "sign_fuli";
        String shareMiniprogram = "share_miniprogram";
        String idiomAnswer = "idiom_answer";
        String launchMain = "launch_main";
        String wall = "wall";
        String external = "external";
        String zjtxNewUserDialog = "zjtxNewUserDialog";
        String generalDialog = "generalDialog";
        String jddFirstDialog = "jddFirstDialog";
        String mustangDownload = "mustang_download";
        String commonadDownload = "commonad_download";
        String novel = "novel";
        String exchange = "exchange";
        String webview = "webview";
        String scenesdkSign = "scenesdk_sign";
        String luckReversal = "luckReversal";
        String qzxSignInDialog = "qzxSignInDialog";
        String ownerJumpProtocol = "ownerJumpProtocol";
        String miniprogram = "miniprogram";
    }

    /**
     * Holds a single push value, kept apart from the scene names.
     */
    interface PushRoutes {
        String pushValue = "push";
    }
}
