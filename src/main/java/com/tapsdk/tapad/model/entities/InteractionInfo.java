/*
 * Describes how an ad responds to a user interaction: deep link, landing URL and type,
 * mini-program target, and trigger and floating-layer styles. It is built from a server response,
 * and ExperimentManager values can override several of those fields. The server's extra JSON
 * string is parsed once into extraObject, and experiment keys are merged into it. The many extract
 * methods then read settings, most of them checking an experiment key first, then extraObject,
 * then a fixed default. Every experiment lookup passes -1 as the default and treats -1 as not set,
 * and instances cross component boundaries as a Parcelable whose writer and reader share one field
 * order.
 */
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tapsdk.tapad.internal.adconfig.ExperimentManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionInfo implements Parcelable {

    private static final String TAG = "InteractionInfo";

    /**
     * Comes from the interaction_type experiment when it is set and from the response otherwise;
     * the constructor compares it against 3 and 4 to decide where the landing data comes from.
     */
    public final int interactionType;
    // 深度链接地址
    public final String deepLinkUrl;
    // 下载地址或其他地址
    public final String landingUrl;
    // 悬浮积木级样式
    public final int floatingLayerStyle;
    // 触发样式
    public final int triggerStyle;
    // 跳转页面类型
    public final int landingType;
    // 微信小程序信息
    public final WxMiniProgramInfo wxMiniProgramInfo;
    // extra信息
    public String extra = "";

    /**
     * Parsed form of extra with experiment overrides merged in; every extract method reads this,
     * not the extra string. It can be null after unparceling an empty string, and the extract
     * methods then return their defaults.
     */
    public JSONObject extraObject;


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * needs the same change in both methods, or every later read lands on the wrong value.
     */
    protected InteractionInfo(Parcel in) {
        interactionType = in.readInt();
        deepLinkUrl = in.readString();
        landingUrl = in.readString();
        floatingLayerStyle = in.readInt();
        triggerStyle = in.readInt();
        landingType = in.readInt();
        wxMiniProgramInfo = in.readParcelable(WxMiniProgramInfo.class.getClassLoader());
        extra = in.readString();
        try {
            // writeToParcel stores an empty string when extraObject was null; parsing it throws
            // JSONException, which is swallowed, so extraObject stays null.
            extraObject = new JSONObject(in.readString());
        } catch (JSONException e) {
        }
    }

    /**
     * Fetches the experiment values for interaction type, landing type, trigger style and
     * floating-layer style up front. Each final field is then assigned exactly once on every path
     * below, which the compiler enforces.
     */
    public InteractionInfo(TapAdResp.InteractionInfo adResp) {
        int experimentInteractionType = ExperimentManager.getInstance().getValue("interaction_type", Integer.class, -1);

        int experimentLandingType = ExperimentManager.getInstance().getValue("landing_type", Integer.class, -1);

        deepLinkUrl = adResp.getDeepLinkUrl();

        int experimentTriggerStyle = ExperimentManager.getInstance().getValue("trigger_style", Integer.class, -1);
        // Example: with trigger_style unset the lookup yields -1 and the response's style is kept;
        // with trigger_style 2 the response value is ignored and 2 is used.
        triggerStyle = experimentTriggerStyle == -1 ? adResp.getTriggerStyle() : experimentTriggerStyle;

        int expFloatingLayerStyle = ExperimentManager.getInstance().getValue("float_layer_style", Integer.class, -1);
        floatingLayerStyle = expFloatingLayerStyle == -1 ? adResp.getFloatingLayerStyle() : expFloatingLayerStyle;
        // The extra string keeps the raw server text; experiment overrides applied below go only
        // into extraObject.
        extra = adResp.getExtra();
        try {
            // If the text is not valid JSON the failure is logged and extraObject stays null, so
            // the next block may replace it with an object holding only experiment keys.
            extraObject = new JSONObject(adResp.getExtra());
        } catch (Throwable t) {
            Log.i(TAG, t.getMessage());
        }
        try {
            // Overrides are collected in a separate object so they still take effect when the
            // server extra could not be parsed.
            JSONObject experimentExtraObject = new JSONObject();
            int expShakeAngle = ExperimentManager.getInstance().getValue("shake_angle", Integer.class, -1);
            // Unlike the other override, this one needs a positive value, so an experiment value
            // of 0 leaves the server's shake_angle in place. Example: experiment 150 over server
            // 100 leaves 150 in extraObject, which extractShakeAngle then returns.
            if (expShakeAngle > 0) {
                experimentExtraObject.put("shake_angle", expShakeAngle);

                if (extraObject != null) {
                    // Removing before putting leaves a single shake_angle entry holding the
                    // experiment value.
                    extraObject.remove("shake_angle");
                    extraObject.put("shake_angle", expShakeAngle);
                }
            }

            int expFloatingLayerStartDownloadStyle = ExperimentManager.getInstance().getValue("floating_layer_style_start_download", Integer.class, -1);
            // Any value other than -1, including 0, overrides the server setting;
            // canStartDownloadInFloatingLayer reads this key and only 1 enables it.
            if (expFloatingLayerStartDownloadStyle != -1) {
                experimentExtraObject.put("floating_layer_style_start_download", expFloatingLayerStartDownloadStyle);

                if (extraObject != null) {
                    extraObject.remove("floating_layer_style_start_download");
                    extraObject.put("floating_layer_style_start_download", expFloatingLayerStartDownloadStyle);
                }
            }

            // Falls back to the experiment-only object; if no override was set it is empty, so
            // extract methods fall through to their defaults rather than meeting null.
            if (extraObject == null) {
                extraObject = experimentExtraObject;
            }

        } catch (Throwable t) {
            Log.i(TAG, t.getMessage());
        }

        // Without an interaction-type experiment, landing_type is ignored entirely and all four
        // values come from the response.
        if (experimentInteractionType == -1) { //无实验，正常请求
            interactionType = adResp.getInteractionTypeValue();
            landingUrl = adResp.getLandingUrl();
            landingType = adResp.getLandingType();
            wxMiniProgramInfo = new WxMiniProgramInfo(adResp.getWxMiniProgram());
        } else if (experimentInteractionType == 4) { // 伪投放
            // Type 4 ignores the response's landing data: landing_type 1 selects the first fixed
            // URL, and any other value, including -1 when unset, selects the second with
            // landingType 2.
            interactionType = 4;
            if (experimentLandingType == 1) { //获取url
                landingType = 1;
                landingUrl = "https://api.example/dev-engine-g3/bid/getWxLink";
            } else { //原生跳转
                landingType = 2;
                landingUrl = "https://api.example/dev-engine-g3/bid/wx302";
            }

            // A fixed mini-program description replaces the one carried in the response.
            wxMiniProgramInfo = new WxMiniProgramInfo(
                    "YOUR_WX_MINI_PROGRAM_ORIGINAL_ID",
                    "",
                    "YOUR_WX_APP_ID",
                    "com.example.app"
            );
        } else {
            // Any other forced type is stored as is; only type 3 lets landing_type change the
            // landing URL.
            interactionType = experimentInteractionType;
            if (experimentInteractionType == 3) { //wx链接
                if (experimentLandingType == -1) { //无实验正常配置
                    landingUrl = adResp.getLandingUrl();
                    landingType = adResp.getLandingType();
                    wxMiniProgramInfo = new WxMiniProgramInfo(adResp.getWxMiniProgram());
                } else {
                    // Same URL choice as the type 4 branch, but the mini-program still comes from
                    // the response.
                    if (experimentLandingType == 1) { //获取url
                        landingType = 1;
                        landingUrl = "https://api.example/dev-engine-g3/bid/getWxLink";
                    } else { //原生跳转
                        landingType = 2;
                        landingUrl = "https://api.example/dev-engine-g3/bid/wx302";
                    }

                    wxMiniProgramInfo = new WxMiniProgramInfo(adResp.getWxMiniProgram());
                }
            } else {
                // Forced types other than 3 and 4 keep the response's landing data and replace
                // only interactionType.
                landingUrl = adResp.getLandingUrl();
                landingType = adResp.getLandingType();
                wxMiniProgramInfo = new WxMiniProgramInfo(adResp.getWxMiniProgram());
            }
        }
    }

    /**
     * 小游戏信息是否符合调用微信要求
     */
    public boolean isValidWxOpenSdk() {
        // Both the mini-program app id and original id must be present; TextUtils.isEmpty treats
        // null and an empty string alike.
        return !TextUtils.isEmpty(this.wxMiniProgramInfo.appId) && !TextUtils.isEmpty(this.wxMiniProgramInfo.originalId);
    }

    public boolean canStartDownloadInFloatingLayer() {
        boolean isCanStartDownload = false;
        try {
            // getInt throws when the key is missing or not numeric, and the catch turns that into
            // false.
            if (extraObject != null && extraObject.getInt("floating_layer_style_start_download") == 1) {
                isCanStartDownload = true;
            }
        } catch (Throwable t) {
        }

        return isCanStartDownload;
    }

    /**
     * 提取摇一摇执行角度
     *
     * @return 满足执行的角度范围
     */
    public float extractShakeAngle() {
        try {
            if (extraObject != null && extraObject.has("shake_angle")) {
                // The stored int widens to float; a null extraObject, a missing key or a
                // non-numeric value all end at the default of 120.
                return extraObject.getInt("shake_angle");
            }
        } catch (Throwable t) {
        }
        return 120;
    }

    /**
     * 提取视频中的热区
     */
    public boolean extractHotZoneInVideo() {
        boolean isOpenHotZone = false;
        try {
            if (extraObject != null && extraObject.has("interstitial_video_hot_zone")) {
                // optInt yields 0 for a non-numeric value, so only exactly 1 enables the hot zone.
                final int isOpen = extraObject.optInt("interstitial_video_hot_zone", 0);
                if (isOpen == 1) {
                    isOpenHotZone = true;
                }
            }
        } catch (Exception e) {
        }
        return isOpenHotZone;
    }

    /**
     * 提取X轴的震动动作
     */
    public int extractXShakeDegree() {
        // The experiment key wins over shake_params, and its value is looked up again for the
        // return. Example: with no experiment and shake_params {"x_degree": 90} the result is 90;
        // without shake_params it is 120.
        final int expShakeXDegree = ExperimentManager.getInstance().getValue("exp_shake_x_degree", Integer.class, -1);
        if (expShakeXDegree != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_x_degree", Integer.class, -1);
        }

        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("x_degree")) {
                return extraObject.getJSONObject("shake_params").getInt("x_degree");
            }
        } catch (Throwable t) {
        }
        return 120;
    }

    /**
     * 提取X轴的震动动作是否可用
     */
    public boolean extractXShakeDegreeEnable() {
        // A set experiment decides alone: 1 gives true and any other value gives false, without
        // consulting shake_params.
        final int expShakeXDegreeEnable = ExperimentManager.getInstance().getValue("exp_shake_x_degree_enable", Integer.class, -1);
        if (expShakeXDegreeEnable != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_x_degree_enable", Integer.class, -1) == 1;
        }

        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("x_degree_enable")
                    && extraObject.getJSONObject("shake_params").getInt("x_degree_enable") == 1) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 提取X轴的震动速率
     */
    public float extractXShakeSpeed() {
        // Speed falls back to 30, whereas degrees fall back to 120; the experiment or server int
        // is widened to float.
        final int expShakeXSpeed = ExperimentManager.getInstance().getValue("exp_shake_x_speed", Integer.class, -1);
        if (expShakeXSpeed != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_x_speed", Integer.class, -1);
        }

        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("x_speed")) {
                return extraObject.getJSONObject("shake_params").getInt("x_speed");
            }
        } catch (Throwable t) {
        }
        return 30;
    }

    /**
     * 提取X轴的震动速率是否可用
     */
    public boolean extractXShakeSpeedEnable() {
        // As with the degree flag, only 1 counts as enabled, from the experiment when set,
        // otherwise from shake_params.
        final int expShakeXSpeedEnable = ExperimentManager.getInstance().getValue("exp_shake_x_speed_enable", Integer.class, -1);
        if (expShakeXSpeedEnable != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_x_speed_enable", Integer.class, -1) == 1;
        }

        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("x_speed_enable")
                    && extraObject.getJSONObject("shake_params").getInt("x_speed_enable") == 1) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 提取Y轴的震动动作
     */
    public int extractYShakeDegree() {
        // Y axis follows the X precedence: exp_shake_y_degree, then shake_params.y_degree, then
        // 120.
        final int expShakeYDegree = ExperimentManager.getInstance().getValue("exp_shake_y_degree", Integer.class, -1);
        if (expShakeYDegree != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_y_degree", Integer.class, -1);
        }
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("y_degree")) {
                return extraObject.getJSONObject("shake_params").getInt("y_degree");
            }
        } catch (Throwable t) {
        }
        return 120;
    }

    /**
     * 提取Y轴的震动动作是否可用
     */
    public boolean extractYShakeDegreeEnable() {
        // Experiment 1 forces true and other set values force false; otherwise
        // shake_params.y_degree_enable must equal 1.
        final int expShakeYDegreeEnable = ExperimentManager.getInstance().getValue("exp_shake_y_degree_enable", Integer.class, -1);
        if (expShakeYDegreeEnable != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_y_degree_enable", Integer.class, -1) == 1;
        }

        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("y_degree_enable")
                    && extraObject.getJSONObject("shake_params").getInt("y_degree_enable") == 1) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 提取Y轴的震动速率
     */
    public float extractYShakeSpeed() {
        // Precedence is exp_shake_y_speed, then shake_params.y_speed, then 30.
        final int expShakeYSpeed = ExperimentManager.getInstance().getValue("exp_shake_y_speed", Integer.class, -1);
        if (expShakeYSpeed != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_y_speed", Integer.class, -1);
        }

        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("y_speed")) {
                return extraObject.getJSONObject("shake_params").getInt("y_speed");
            }
        } catch (Throwable t) {
        }

        return 30;
    }

    /**
     * 提取Y轴的震动速率是否可用
     */
    public boolean extractYShakeSpeedEnable() {
        // Only the value 1 enables, whether it comes from the experiment or from
        // shake_params.y_speed_enable.
        final int expShakeYSpeedEnable = ExperimentManager.getInstance().getValue("exp_shake_y_speed_enable", Integer.class, -1);
        if (expShakeYSpeedEnable != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_y_speed_enable", Integer.class, -1) == 1;
        }
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("y_speed_enable")
                    && extraObject.getJSONObject("shake_params").getInt("y_speed_enable") == 1) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 提取Z轴的震动动作
     */
    public int extractZShakeDegree() {
        // Z axis uses the same order: exp_shake_z_degree, then shake_params.z_degree, then 120.
        final int expShakeZDegree = ExperimentManager.getInstance().getValue("exp_shake_z_degree", Integer.class, -1);
        if (expShakeZDegree != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_z_degree", Integer.class, -1);
        }
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("z_degree")) {
                return extraObject.getJSONObject("shake_params").getInt("z_degree");
            }
        } catch (Throwable t) {
        }
        return 120;
    }

    /**
     * 提取Z轴的震动动作是否可用
     */
    public boolean extractZShakeDegreeEnable() {
        // Experiment 1 forces true and other set values force false; otherwise
        // shake_params.z_degree_enable must equal 1.
        int expShakeZDegreeEnable = ExperimentManager.getInstance().getValue("exp_shake_z_degree_enable", Integer.class, -1);
        if (expShakeZDegreeEnable != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_z_degree_enable", Integer.class, -1) == 1;
        }
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("z_degree_enable")
                    && extraObject.getJSONObject("shake_params").getInt("z_degree_enable") == 1) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 提取Z轴的震动速率
     */
    public float extractZShakeSpeed() {
        // Precedence is exp_shake_z_speed, then shake_params.z_speed, then 30.
        int expShakeZSpeed = ExperimentManager.getInstance().getValue("exp_shake_z_speed", Integer.class, -1);
        if (expShakeZSpeed != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_z_speed", Integer.class, -1);
        }
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("z_speed")) {
                return extraObject.getJSONObject("shake_params").getInt("z_speed");
            }
        } catch (Throwable t) {
        }
        return 30;
    }

    /**
     * 提取Z轴的震动速率是否可用
     */
    public boolean extractZShakeSpeedEnable() {
        // Only the value 1 enables, whether it comes from the experiment or from
        // shake_params.z_speed_enable.
        final int expShakeZSpeedEnable = ExperimentManager.getInstance().getValue("exp_shake_z_speed_enable", Integer.class, -1);
        if (expShakeZSpeedEnable != -1) {
            return ExperimentManager.getInstance().getValue("exp_shake_z_speed_enable", Integer.class, -1) == 1;
        }
        try {
            if (extraObject != null && extraObject.has("shake_params")
                    && extraObject.getJSONObject("shake_params").has("z_speed_enable")
                    && extraObject.getJSONObject("shake_params").getInt("z_speed_enable") == 1) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 是否新版本摇动
     */
    public boolean extractShakeV2Enable() {
        // Unlike the per-axis flags, shake_v2_enable is read from the top level of extraObject
        // rather than from inside shake_params.
        int expShakeV2Enable = ExperimentManager.getInstance().getValue("shake_v2_enable", Integer.class, -1);
        if (expShakeV2Enable != -1) {
            return ExperimentManager.getInstance().getValue("shake_v2_enable", Integer.class, -1) == 1;
        }
        boolean isV2Enable = false;
        try {
            if (extraObject != null && extraObject.has("shake_v2_enable") && extraObject.getInt("shake_v2_enable") == 1) {
                isV2Enable = true;
            }
        } catch (Throwable t) {
        }
        return isV2Enable;
    }

    /**
     * 提取是否可以点击按钮关闭后直接转化，true可以
     */
    public boolean extractCloseTransferEnable() {
        // Experiment value 1 forces true and any other set value forces false; otherwise
        // btn_close_transfer_activate must equal 1, and a missing key throws inside getInt and
        // yields false.
        final int expCloseTransferEnable = ExperimentManager.getInstance().getValue("exp_btn_close_transfer_activate", Integer.class, -1);
        if (expCloseTransferEnable != -1) {
            return ExperimentManager.getInstance().getValue("exp_btn_close_transfer_activate", Integer.class, -1) == 1;
        }

        try {
            if (extraObject != null && extraObject.getInt("btn_close_transfer_activate") == 1) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }

    /**
     * 是否开启挂片延迟
     */
    public boolean extractWaitInteractionEnable() {
        // Same precedence: a set experiment decides alone, otherwise the top-level
        // wait_interaction_enable must equal 1.
        final int expWaitInteractionEnable = ExperimentManager.getInstance().getValue("exp_wait_interaction_enable", Integer.class, -1);
        if (expWaitInteractionEnable != -1) {
            return ExperimentManager.getInstance().getValue("exp_wait_interaction_enable", Integer.class, -1) == 1;
        }
        try {
            if (extraObject != null && extraObject.getInt("wait_interaction_enable") == 1) {
                return true;
            }
        } catch (Throwable t) {
        }

        return false;
    }

    /**
     * 延迟挂片时间
     */
    public int extractWaitInteractionTime() {
        // Falls back to 0, not to a shake-style default, when neither the experiment nor
        // auto_interaction_info.wait_time is present.
        final int expWaitInteractionTime = ExperimentManager.getInstance().getValue("exp_auto_interaction_wait_time", Integer.class, -1);
        if (expWaitInteractionTime != -1) {
            return ExperimentManager.getInstance().getValue("exp_auto_interaction_wait_time", Integer.class, -1);
        }

        try {
            if (extraObject != null && extraObject.has("auto_interaction_info") && extraObject.getJSONObject("auto_interaction_info").has("wait_time")) {
                return extraObject.getJSONObject("auto_interaction_info").getInt("wait_time");

            }
        } catch (Throwable t) {
        }

        return 0;
    }

    /**
     * 延迟挂片的Icon
     */
    public String extractWaitInteractionIconUrl() {
        // There is no experiment override here; icon, description and content come only from
        // auto_interaction_info and default to an empty string.
        try {
            if (extraObject != null
                    && extraObject.has("auto_interaction_info")
                    && extraObject.getJSONObject("auto_interaction_info").has("icon_image")) {
                return extraObject.getJSONObject("auto_interaction_info").getString("icon_image");
            }
        } catch (Throwable t) {
        }

        return "";
    }

    /**
     * 延迟挂片的按钮描述
     */
    public String extractWaitInteractionDescription() {
        try {
            if (extraObject != null && extraObject.has("auto_interaction_info") && extraObject.getJSONObject("auto_interaction_info").has("description")) {
                // getString returns a non-string value, such as a number, as its text instead of
                // throwing.
                return extraObject.getJSONObject("auto_interaction_info").getString("description");
            }
        } catch (Throwable t) {
        }

        return "";

    }

    /**
     * 延迟挂片的描述信息
     */
    public String extractWaitInteractionContent() {
        try {
            if (extraObject != null && extraObject.has("auto_interaction_info") && extraObject.getJSONObject("auto_interaction_info").has("content")) {
                return extraObject.getJSONObject("auto_interaction_info").getString("content");
            }
        } catch (Throwable t) {
        }

        return "";
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        // Only four fields are printed, and landingUrl appears under the label h5Url.
        return "InteractionInfo{"
                + "interactionType=" + interactionType
                + ", deepLinkUrl='" + deepLinkUrl + '\'' + ", h5Url='"
                + landingUrl + '\'' + ", extra='"
                + extra + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(interactionType);
        dest.writeString(deepLinkUrl);
        dest.writeString(landingUrl);
        dest.writeInt(floatingLayerStyle);
        dest.writeInt(triggerStyle);
        dest.writeInt(landingType);
        dest.writeParcelable(wxMiniProgramInfo, flags);
        dest.writeString(extra);
        // Writes the merged extraObject, so experiment overrides survive the trip; null becomes an
        // empty string, which the Parcel constructor fails to parse and leaves as null.
        dest.writeString(extraObject != null ? extraObject.toString() : "");
    }

    /**
     * Android locates this static field by the name CREATOR to rebuild instances; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<InteractionInfo> CREATOR = new Creator<InteractionInfo>() {
        @Override
        public InteractionInfo createFromParcel(Parcel in) {
            return new InteractionInfo(in);
        }

        @Override
        public InteractionInfo[] newArray(int size) {
            return new InteractionInfo[size];
        }
    };
}
