/*
 * Declares string constants naming backend services. Because they are compile-time constants,
 * their values are copied into any class that reads them, so changing one takes effect there only
 * after those classes are recompiled.
 */
package unnamed;

/**
 * Fields declared in an interface are implicitly public, static and final, so the explicit
 * modifiers add nothing, and a class implementing ServiceNames can use the names unqualified.
 */
public interface ServiceNames {

    /**
     * app 开放能力服务器
     */
    public static final String openService = "commerce_open_service";
    /**
     * Like most entries, the value is lowercase with underscores and has a commerce_ or scenead_
     * prefix. currencyService is the exception because it uses hyphens, so values cannot be
     * derived from field names.
     */
    public static final String coinService = "commerce_coin_service";
    /**
     * 公共业务服务
     */
    public static final String commonService = "commerce_common_service";
    /**
     * 支付相关服务
     */
    public static final String payService = "commerce_pay_service";
    /**
     * 配置服务
     */
    public static final String sceneadConfigService = "scenead_config_service";
    /**
     * SDK 服务
     */
    public static final String sdkService = "commerce_sdk_service";
    public static final String monitorLinkService = "commerce_monitor_link_service";
    /**
     * 核心服务
     */
    public static final String sceneadCoreService = "scenead_core_service";
    /**
     * 货币化服务
     */
    public static final String currencyService = "currency-service-api";
    /**
     * 归因回调服务
     */
    public static final String attributionCallbackService = "commerce_attribution_callback_service";
    /**
     * 活动相关
     */
    public static final String sceneadActivityService = "scenead_activity_service";
    public static final String adpAssistService = "commerce_adp_assist_service";
    /**
     * ADP 服务
     */
    public static final String adpService = "commerce_adp_service";
    /**
     * 开放能力服务
     */
    public static final String sceneadOpenService = "scenead_open_service";
    /**
     * 用户帐号相关服务
     */
    public static final String accountService = "commerce_account_service";
    public static final String contentService = "commerce_content_service";
    /**
     * 分发服务
     */
    public static final String distributedService = "commerce_distributed_service";
    /**
     * 数据服务
     */
    public static final String dataService = "commerce_data_service";
    public static final String xmustangService = "commerce_xmustang_service";
    /**
     * Values stay distinct strings even where two entries share the same doc comment, as
     * sceneadShenceService and shenceService do.
     */
    public static final String sceneadNewsService = "scenead_news_service";
    /**
     * 神策后台服务
     */
    public static final String sceneadShenceService = "scenead_shence_service";
    /**
     * 归因服务
     */
    public static final String attributionService = "commerce_attribution_service";

    /**
     * 神策后台服务
     */
    public static final String shenceService = "commerce_shence_service";
}
