/*
 * Acts as a process-wide singleton that holds the current real-name configuration and sends every
 * request through the data provider given to setRealNameProvider. Before any request, the provider
 * must be set and init must have created mConfig from the config type. getRealNameConfig and
 * fetchRealNameInfo parse their replies into that same mConfig object. Each request reports back
 * through an ICallBack, turning provider failures, parse failures and unexpected replies into
 * onNetWorkFail with a message. getConfigPay answers from the cached config while it is still
 * valid, and getTipByIndex falls back to RealNameConfigAbs.defaultTips when the config has no
 * usable tip.
 */
package com.lanvelor.fn.common.realname.core;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.IRealResultCallback;
import com.lanvelor.fn.common.realname.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RealNameControl {
    /**
     * Every request method calls getData on this directly, so it must be set through
     * setRealNameProvider first.
     */
    private IRealNameDataProvider mIRealNameDataProvider;

    /**
     * Created by init. After that, getRealNameConfig and fetchRealNameInfo fill it in place, and
     * the config stored by getConfigLogin and getConfigPay is this same instance handed back.
     */
    private RealNameConfigAbs mConfig;
    private static RealNameControl mInstance;

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static RealNameControl getInstance() {
        if (mInstance == null) {
            synchronized (RealNameControl.class) {
                if (mInstance == null) {
                    mInstance = new RealNameControl();
                }
            }
        }
        return mInstance;
    }

    //下载各种配置参数
    public void getConfigLogin(Context context, final ICallBack<RealNameConfigAbs> callBack) {
        if (callBack == null) {
            return;
        }
        // onStart reaches the caller before the request goes out, so it fires even when the
        // request later fails.
        callBack.onStart();
        // The inner onStart is empty because the caller has already been told the request started.
        getRealNameConfig(context, new ICallBack<RealNameConfigAbs>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(RealNameConfigAbs realNameConfigAbs) {
                mConfig=realNameConfigAbs;
                callBack.onSuccess(realNameConfigAbs);
            }

            @Override
            public void onNetWorkFail(String error) {
                callBack.onNetWorkFail(error);
            }
        });
    }

    //获取充值配置，已有有效配置时直接返回
    public void getConfigPay(Context context, final ICallBack<Integer> callBack) {
        if (callBack == null) {
            return;
        }
        callBack.onStart();
        // Skips the network only when a config exists and it reports its pay setting as valid.
        // Otherwise a full login_init request runs and only its pay field is passed on.
        if (mConfig != null && mConfig.isConfigPayValid()) {
            LogUtil.i("已经有充值配置信息，不需要去请求服务器"+mConfig.pay);
            callBack.onSuccess(mConfig.pay);
            return;
        }
        getRealNameConfig(context, new ICallBack<RealNameConfigAbs>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(RealNameConfigAbs realNameConfigAbs) {
                mConfig=realNameConfigAbs;
                callBack.onSuccess(realNameConfigAbs.pay);
            }

            @Override
            public void onNetWorkFail(String error) {
                callBack.onNetWorkFail(error);
            }
        });
    }

    //请求 login_init 配置并解析到当前配置
    public void getRealNameConfig(Context context, final  ICallBack<RealNameConfigAbs> iCallBack) {
        // Sends login_init with no parameters and parses the reply into the existing mConfig,
        // which is the object onSuccess then passes on.
        mIRealNameDataProvider.getData("login_init", null, new IRealResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String msg, String commond, String result) {
                LogUtil.i("==login_init==", result);
                // A reply that fails to parse is reported as a failure with a parse message, not
                // as success.
                if(mConfig.parseFromeJson(result)){
                    iCallBack.onSuccess(mConfig);
                }else{
                    iCallBack.onNetWorkFail("获取数据解析失败");
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                iCallBack.onNetWorkFail("网络访问失败 msg ： "+msg);
            }
        });
    }

    //获取实名认证信息
    public void fetchRealNameInfo(Context context, final   ICallBack<RealNameConfigAbs.AuthInfo> iCallBack) {
        // Parses the authentication_examine reply into mConfig and returns its mAuthInfo, so the
        // auth info stays cached in the config.
        mIRealNameDataProvider.getData("authentication_examine", null, new IRealResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String msg, String commond, String result) {
                LogUtil.i("==authentication_examine==", result);
                if(mConfig.parseRealNameInfo(result)){
                    iCallBack.onSuccess(mConfig.mAuthInfo);
                }else{
                    iCallBack.onNetWorkFail("获取数据解析失败");
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                iCallBack.onNetWorkFail("网络访问失败 msg ： "+msg);
            }
        });
    }

    //开始实名制认证
    public void startRealNameAuth(Context context, String mRealName,String mIdCard, final   ICallBack<Integer> callBack) {
        // The name and ID number go to the provider under the keys realname and idcard with the
        // authentication command.
        Map<String,String> data=new HashMap<String,String>();
        data.put("realname",mRealName);
        data.put("idcard",mIdCard);
        mIRealNameDataProvider.getData("authentication", data, new IRealResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String msg, String commond, String result) {
                try {
                    LogUtil.i("result is " + result);
                    // Only a non-empty reply whose JSON has code 0 or 1 counts as success: code 0
                    // yields 8 and code 1 yields 7. Any other code, a missing code, empty text or
                    // a JSON error ends in the same failure message.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                callBack.onSuccess(8);
                                return;
                            } else if(code == 1){
                                callBack.onSuccess(7);
                                return;
                            }
                        }
                    }
                    callBack.onNetWorkFail("实名制验证失败，请尝试重新认证");
                } catch (Exception e) {
                    callBack.onNetWorkFail("实名制验证失败，请尝试重新认证");
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                // Provider failures give the same message as a rejected reply; statusCode and msg
                // are dropped.
                callBack.onNetWorkFail("实名制验证失败，请尝试重新认证");
            }
        });
    }


    public void fetchMaxCharge(Context context, int requestCharge, final ICallBack<RealNameConfigAbs.CurPayLimit> callBack) {
        Map<String,String> data=new HashMap<String,String>();
        // The amount is sent as decimal text, e.g. 600 becomes "600".
        data.put("money",""+requestCharge);
        mIRealNameDataProvider.getData("check_charge", data, new IRealResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String msg, String commond, String result) {
                try {
                    LogUtil.i("result is " + result);
                    if (!TextUtils.isEmpty(result)) {
                        // Fields absent from the reply keep the defaults of a fresh CurPayLimit,
                        // so {"code":0} fills only code. Any non-empty JSON object counts as
                        // success, even one with no code.
                        RealNameConfigAbs.CurPayLimit curPayLimit = new RealNameConfigAbs.CurPayLimit();
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("code")) {
                            curPayLimit.code = jsonObject.getInt("code");
                        }
                        if (jsonObject.has("charge_money")) {
                            curPayLimit.charge_money = jsonObject.getInt("charge_money");
                        }
                        if (jsonObject.has("refuse_type")) {
                            curPayLimit.refuse_type = jsonObject.getInt("refuse_type");
                        }
                        callBack.onSuccess(curPayLimit);
                        return;
                    }
                    // An empty reply and a JSON error are reported with different messages, which
                    // tells the two cases apart.
                    callBack.onNetWorkFail("获取数据为空");
                } catch (Exception e) {
                    callBack.onNetWorkFail("获取数据失败");
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                callBack.onNetWorkFail("网络访问失败");
            }
        });

    }


    //辅助的初始化
    //0--普通
    //1--fn
    public void init(Context context,int configType, String configJson){
        // configType 0 selects RealNameConfigPlat and 1 selects RealNameConfigFN; any other value
        // leaves mConfig as it was.
        if(configType==0){//platform
            mConfig=new RealNameConfigPlat();
        }else if(configType==1){//fn
            mConfig=new RealNameConfigFN();
        }
        // The parse result is ignored, so a config is installed even when configJson does not
        // parse.
        mConfig.parseFromeJson(configJson);
    }


    public RealNameConfigAbs getConfig(){
        return mConfig;
    }


    public void setRealNameProvider(IRealNameDataProvider mIRealNameDataProvider) {
        this.mIRealNameDataProvider = mIRealNameDataProvider;
    }


    /**
     * Returns the data provider set by setRealNameProvider.
     */
    public  IRealNameDataProvider getRealNameCallback(){
        return mIRealNameDataProvider;
    }



    public String getTipByIndex(int index){
        String tip="";
        // Uses the server tip only when the list is long enough for index and the entry is
        // non-empty. For example, with 5 tips, index 6 takes defaultTips[6]. The fallback reads
        // defaultTips directly, so index must be inside that array.
        if(mConfig!=null&&mConfig.mTipsList!=null&&mConfig.mTipsList.size()>index&&!TextUtils.isEmpty(mConfig.mTipsList.get(index))){
            tip=mConfig.mTipsList.get(index);
        }else{
            tip=RealNameConfigAbs.defaultTips[index];
        }
        return tip;
    }
}
