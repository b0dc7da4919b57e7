/*
 * Holds the string names used for persisted data, grouped by feature: each nested interface pairs
 * one top-level name with a nested interface of entry keys, such as SCENE_OTHER_KEY with
 * SceneOtherPreferenceKeys. All fields are implicitly public static final compile-time constants,
 * so callers inline the values and must be recompiled after a value changes. The string values,
 * not the constant names, are what gets stored, so editing a value leaves data written under the
 * old one unreachable.
 */
package unnamed;

/**
 * 数据持久化key
 */
public interface SceneSdkConstants {
    /**
     * Top-level name for the SDK's own group; the two keys below it carry the same scene_sdk
     * prefix.
     */
    String SCENE_SDK_NAME = "scene_sdk";
    /**
     * Its value differs from SceneOtherPreferenceKeys.APP_INSTALL_TIME_KEY, so the two name
     * separate entries.
     */
    String RECORD_APP_INSTALL_TIME_KEY = "scene_sdk_record_app_install_time";
    /**
     * Its value differs from AppLaunchKeys.APP_LAUNCH_AD_LIST_FIELD_KEY, so the two refer to
     * different stored names.
     */
    String APP_LAUNCH_AD_LIST_KEY = "scene_sdk_app_launch_ad_list";

    /**
     * 应用启动广告相关
     */
    interface AppLaunchKeys {
        /**
         * Entry keys in this group use a key_ prefix, unlike the scene_sdk prefixed keys above.
         */
        String APP_LAUNCH_AD_LIST_FIELD_KEY = "key_app_launch_ad_list";
        String APP_LAUNCH_AD_CONFIG_KEY = "key_app_launch_ad_config";
        String LAST_UPLOAD_INSTALL_TIME_KEY = "key_last_upload_install_time";
    }

    /**
     * 其他配置
     */
    interface SceneOtherKeys {
        /**
         * Group name for the settings whose entry keys follow in SceneOtherPreferenceKeys.
         */
        String SCENE_OTHER_KEY = "scenesdkother";

        /**
         * Interfaces nested in an interface are implicitly public and static, so these keys are
         * reached as SceneOtherKeys.SceneOtherPreferenceKeys followed by the constant name.
         */
        interface SceneOtherPreferenceKeys {
            String WIDGET_GUIDE_DIALOG_SWITCH_KEY = "key_widget_guide_dialog_switch";
            String AD_GUIDE_CURRENT_TIME_KEY = "key_ad_guide_current_time";
            String PUSH_MESSAGE_SWITCH_KEY = "key_push_message_switch";
            /**
             * The _v2 suffix is part of the stored name, so an entry under any other spelling is a
             * separate entry.
             */
            String PRIVACY_AGREEMENT_VERSION_KEY = "key_privacy_agreement_version_v2";
            String DEVICE_VIRTUAL_ID_KEY = "key_device_virtual_id";
            String ATTRIBUTION_PACKAGE_LIST_KEY = "key_attribution_package_list";
            String AD_GUIDE_IS_AUTO_SHOW_DIALOG_KEY = "key_ad_guide_is_auto_show_dialog";
            String AD_GUIDE_FIRST_OPEN_APP_TIME_KEY = "key_ad_guide_first_open_app_time";
            String AD_GUIDE_PROTECT_TIME_KEY = "key_ad_guide_protect_time";
            String AD_GUIDE_CLICK_AD_TIME_KEY = "key_ad_guide_click_ad_time";
            String AD_GUIDE_AUTO_SHOW_DIALOG_TIME_KEY = "key_ad_guide_auto_show_dialog_time";
            String AD_GUIDE_LIMIT_NUM_BY_DAY_KEY = "key_ad_guide_limit_num_by_day";
            String AD_GUIDE_LIMIT_TOTAL_NUM_KEY = "key_ad_guide_limit_total_num_by_day";
            String OAID_HAS_TIMEOUT_KEY = "key_oaid_has_timeout";
            String OAID_HAS_UPLOAD_STATISTICS_KEY = "key_oaid_has_upload_statistics";
            String OAID_LOCAL_KEY = "key_oaid_local";
            String SOURCE_IS_NATURE_CHANNEL_KEY = "key_source_is_nature_channel";
            String APP_INSTALL_TIME_KEY = "key_app_install_time";
            String APP_FIRST_LAUNCH_TIME_KEY = "key_app_first_launch_time";
            String WIDGET_NOT_SHOW_AGAIN_KEY = "key_widget_not_show_again";
            String WIDGET_DIALOG_SHOW_DATA_KEY = "key_widget_dialog_show_data";
            String WIDGET_HAS_ADD_SUCCESS_KEY = "key_widget_has_add_success";
            String WIDGET_CONFIG_REQUEST_DATA_KEY = "key_widget_config_request_data";
            String WIDGET_INVISIBLE_SWITCH_KEY = "key_widget_invisible_switch";
            /**
             * The OUTSIDE_PLAQUE values share the key_ad_outside_table_plaque_ prefix, which
             * differs from their constant names.
             */
            String OUTSIDE_PLAQUE_SWITCH_KEY = "key_ad_outside_table_plaque_switch";
            String OUTSIDE_PLAQUE_FIRST_OPEN_TIME_KEY = "key_ad_outside_table_plaque_first_open_time";
            String OUTSIDE_PLAQUE_PROTECT_TIME_KEY = "key_ad_outside_table_plaque_protect_time";
            String OUTSIDE_PLAQUE_TIME_INTERVAL_KEY = "key_ad_outside_table_plaque_time_interval";
            String OUTSIDE_PLAQUE_LIMIT_NUM_KEY = "key_ad_outside_table_plaque_limit_num";
            String OUTSIDE_PLAQUE_OPERATE_NUM_KEY = "key_ad_outside_table_plaque_operate_num";
            String OUTSIDE_PLAQUE_OPERATE_TIME_KEY = "key_ad_outside_table_plaque_operate_time";
            String HAS_AGREE_PRIVACY_KEY = "key_has_agree_privacy";
            String HAS_REQUEST_ATTRIBUTION_KEY = "key_has_request_attribution";
            /**
             * These four values keep camelCase suffixes; the case is part of the key, so
             * lower-casing them would address different entries.
             */
            String SOURCE_ATTRIBUTION_STATUS_KEY = "key_source_attributionStatus";
            String SOURCE_ATTRIBUTION_TYPE_KEY = "key_source_attributionType";
            String SOURCE_IS_LOGIC_NATURE_KEY = "key_source_isLogicNature";
            String SOURCE_ATTRIBUTION_SUCCESS_KEY = "key_source_isAttributionSuccess";
            String SOURCE_ACTIVITY_CHANNEL_KEY = "key_source_activity_channel";
            String QUIT_DOWNLOAD_IS_DIALOG_KEY = "key_quit_app_download_is_dialog";
            String QUIT_DOWNLOAD_INTERVAL_TIME_KEY = "key_quit_app_download_interval_time";
            String QUIT_DOWNLOAD_COUNTER_TIME_KEY = "key_quit_app_download_counter_time";
            String QUIT_DOWNLOAD_COST_NUM_KEY = "key_quit_app_download_cost_num";
            String QUIT_DOWNLOAD_TOTAL_EACH_DAY_KEY = "key_quit_app_download_total_each_day";
            String QUIT_DOWNLOAD_CURR_APP_FILENAME_KEY = "key_quit_app_download_curr_app_filename";
            String QUIT_DOWNLOAD_CURR_INSTALL_TIME_KEY = "key_quit_app_download_curr_install_time";
            String QUIT_DOWNLOAD_IS_OPEN_KEY = "key_quit_app_download_is_open";
            String QUIT_DOWNLOAD_IMAGE_KEY = "key_quit_app_download_image";
            /**
             * Unlike its neighbours, this value has no key_ prefix and is upper case.
             */
            String PRIVACY_CATEGORY_CONFIG_KEY = "PRIVACY_CATEGORY_CONFIG";
            String CDID_RECORD_KEY = "key_cdid_record";
            String DYNAMIC_ID_JSON_KEY = "key_dynamic_id_json";
            String DYNAMIC_AD_ID_KEY = "key_dynamic_ad_id";
            /**
             * These two values also omit the key_ prefix.
             */
            String AUTO_SHOW_DAY_REWARD_DIALOG_TIME_KEY = "last_auto_show_day_reward_dialog_time";
            String LAST_SHOW_EXIT_TIP_TIME_KEY = "last_show_exit_tip_time";
        }
    }


    /**
     * 广告展示记录
     */
    interface AdRecordKeys {
        /**
         * Group name for ad display records; AD_SHOW_KEY below is its only entry key.
         */
        String AD_RECORD_KEY = "adrecord";

        interface AdRecordShowKeys {
            String AD_SHOW_KEY = "key_ad_show";
        }
    }

    /**
     * 神策统计相关
     */
    interface SensorsDataKeys {
        /**
         * Group name for the statistics entries listed in SensorsDataPropertyKeys.
         */
        String SENSORS_DATA_CONST_KEY = "SENSORS_DATA_CONST";

        interface SensorsDataPropertyKeys {
            // APP 启动时间
            String APP_START_TIME_KEY = "app_start_time";
            // 上传给神策的用户属性
            String SUPER_PROPERTIES_KEY = "SUPER_PROPERTIES";
            // 上次打开 APP 的日期
            String RECORD_ACTIVITY_CREATE_DATE_KEY = "record_activity_create_date";
            // 当天打开 APP 的次数
            String RECORD_ACTIVITY_CREATE_TIMES_KEY = "record_activity_create_times";
            // 切入后台的时间点
            String APP_PAUSED_TIME_KEY = "app_paused_time";
            // 是否已上传过首次存活时长
            String HAS_UPLOAD_ALIVE_FIRST_TIME_KEY = "has_upload_alive_times_first_time";
            //标记首次启动
            String FIRST_START_KEY = "KEY_FIRST_START";
            //大于一天标记
            String FIRST_DAY_KEY = "KEY_FIRST_DAY";
        }
    }


    /**
     * 新闻广告
     */
    interface NewsKeys {
        /**
         * Group name for the NewsPreferenceKeys entries; the value must be kept exactly as written
         * for existing data to be found.
         */
        String SCENE_ADK_NEWS_KEY = "scene_adk_news";

        interface NewsPreferenceKeys {
            String HAD_SHOW_VIDEO_TOUCH_GUIDE_KEY = "key_had_show_video_touch_guide";
            String LAST_SHOW_VIDEO_TAB_TIME_KEY = "key_last_show_video_tab_time";
            /**
             * The X and Y offsets are stored as two separate entries.
             */
            String NEWS_REWARD_PROGRESS_OFFSET_X_KEY = "key_news_reward_progress_view_offset_x";
            String NEWS_REWARD_PROGRESS_OFFSET_Y_KEY = "key_news_reward_progress_view_offset_y";
        }
    }


    /**
     * 账户相关
     */
    interface AccountKeys {
        /**
         * Group name for the account status entries; it shares the scene_adk_ prefix with the news
         * group but is a different value.
         */
        String ACCOUNT_SCENE_KEY = "scene_adk_account";

        /**
         * Status keys here are upper case with no key_ prefix, the same style as the groups that
         * follow.
         */
        interface AccountStatusKeys {
            // 是否已经注销
            String LOGOUT_KEY = "ACCOUNT_IS_LOGOUT";
            // 是否能够取消注销
            String CAN_CANCEL_LOGOUT_KEY = "ACCOUNT_IS_CAN_CANCEL_LOGOUT";
            // 注销时间
            String CANCEL_TIME_KEY = "ACCOUNT_CANCEL_TIME";
        }

    }

    /**
     * 任务运营状态 APP停运 活动终止
     */
    interface AppOperationKeys {
        /**
         * Group name for the operation status entries below.
         */
        String APP_OPERATION_STATUS_KEY = "APP_OPERATION_STATUS";

        interface AppOperationStatusKeys {
            String IS_OPERATION_KEY = "APP_IS_OPERATION";
            String STOP_OPERATION_TITLE_KEY = "APP_STOP_OPERATION_TITLE";
            String STOP_OPERATION_CONTENT_KEY = "APP_STOP_OPERATION_CONTENT";
        }
    }

    /**
     * 标准权限相关
     */
    interface StandardPermissionKeys {
        /**
         * Group name for the permission entries in ImeiPermissionKeys.
         */
        String STANDARD_PERMISSIONS_KEY = "STANDARD_PERMISSIONS";

        interface ImeiPermissionKeys {
            /**
             * imei_title
             * 标题
             */
            String IMEI_TITLE_KEY = "IMEI_TITLE";

            /**
             * 是否已自动检测 standard
             */
            String AUTO_CHECK_STANDARD_KEY = "HAS_AUTO_CHECK_STANDARD";
        }
    }
}
