/*
 * Creates a WeChat Pay order and hands it to the WeChat client for payment. The constructor
 * registers the shared static mApi under APP_ID, so an instance must exist before pay runs. pay
 * builds a key-sorted parameter map in getPrePayReqeust, signs it with toSign and turns it into
 * XML with toXml. createPrepay_id then posts the XML asynchronously to PREPAY_URL and parses the
 * reply with decodeXml. Only when return_code is SUCCESS does goPay build a PayReq, sign it
 * through getPaySign and send it.
 */
package com.veltetra.uniitown.utils.pay.wx;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Xml;

import com.veltetra.uniitown.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlPullParser;

/**
 * 微信支付帮助类
 */
public class WeChatPayUtil {
    // 商户号（账号）
    public static final String MCH_ID = "YOUR_MCH_ID";
    // API密钥
    public static final String API_KEY = "YOUR_API_KEY";
    // 应用ID
    public static final String APP_ID = "YOUR_APP_ID";
    // 微信预付单
    public static final String PREPAY_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    private Activity mContext;
    /**
     * Static, so every new instance's constructor replaces it and goPay sends through the most
     * recently registered object.
     */
    public static IWXAPI mApi;

    public WeChatPayUtil(Activity context) {
        regist(context);
        this.mContext = context;
    }

    /**
     * @param price
     * @param out_trade_no 商户订单号
     */
    public void pay(String price, String out_trade_no) {
        // Float.parseFloat inside throws NumberFormatException for a non-numeric price, and that
        // exception escapes pay; the empty check also catches the null returned when XML building
        // throws.
        String prePayReqeust = getPrePayReqeust(price, out_trade_no);
        if (TextUtils.isEmpty(prePayReqeust)) {
            ToastUtils.showToast("生成预付单失败");
        } else {
            System.out.println("prePayReqeust  " + prePayReqeust);
            // The post is asynchronous, so pay returns before any prepay id or payment result
            // exists.
            createPrepay_id(prePayReqeust);
        }
    }

    private void regist(Activity context) {
        mApi = WXAPIFactory.createWXAPI(context, APP_ID, false);
        mApi.registerApp(APP_ID);
    }

    /**
     * 生成预付单
     *
     * @param prePayReqeust
     */
    private void createPrepay_id(String prePayReqeust) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Content-Type", "application/json");
        try {
            params.setBodyEntity(new StringEntity(prePayReqeust, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, PREPAY_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("onSuccess   " + responseInfo.result);
                Map<String, String> map = decodeXml(responseInfo.result);
                String return_code = map.get("return_code");
                // TextUtils.equals accepts null, so a reply without return_code takes the failure
                // branch.
                if (TextUtils.equals("SUCCESS", return_code)) {
                    String prepay_id = map.get("prepay_id");
                    goPay(prepay_id);
                } else {
                    System.out.println("生成预付单失败：" + return_code);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                System.out.println("连接失败");
            }
        });
    }

    /**
     * 请求微信客户端支付
     *
     * @param prepay_id
     */
    private void goPay(String prepay_id) {
        System.out.println("prepay_id  " + prepay_id);
        PayReq request = new PayReq();
        request.appId = APP_ID;
        request.partnerId = MCH_ID;
        request.prepayId = prepay_id;
        // Fixed value that is also part of the signature built in getPaySign.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = getNonceStr();
        // Whole seconds: 1700000000123 ms divided by 1000 gives 1700000000.
        request.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Signing has to come after every field above is set, because getPaySign reads them back
        // from the request.
        request.sign = getPaySign(request);
        mApi.registerApp(APP_ID);
        mApi.sendReq(request);
    }

    /**
     * 签名，使用PayReq内相关字段
     *
     * @param request
     * @return
     */
    private String getPaySign(PayReq request) {
        // TreeMap orders the keys appid, noncestr, package, partnerid, prepayid, timestamp for
        // toSign; these lowercase names differ from the PayReq field names.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("appid", APP_ID);
        map.put("partnerid", MCH_ID);
        map.put("prepayid", request.prepayId);
        map.put("package", request.packageValue);
        map.put("noncestr", request.nonceStr);
        map.put("timestamp", request.timeStamp);
        return toSign(map);
    }

    /**
     * 预付单
     *
     * @param price
     * @return
     */
    private String getPrePayReqeust(String price, String out_trade_no) {
        // A TreeMap makes toSign and toXml walk the keys in ascending order.
        Map<String, String> map = new TreeMap<String, String>();
        map.put("appid", APP_ID);       // APP_ID
        map.put("mch_id", MCH_ID);      // 账号
        map.put("nonce_str", getNonceStr());
        map.put("body", "我是商品描述");   //商品描述
        map.put("out_trade_no", out_trade_no);//商户订单号
        // Yuan to fen, truncated toward zero: "12.345" gives 1234.5 and then 1234.
        map.put("total_fee", String.valueOf((int) (Float.parseFloat(price) * 100))); //金额
        map.put("spbill_create_ip", "127.0.0.1");
        map.put("notify_url", "https://www.baidu.com/");
        map.put("trade_type", "APP");
        // The signature covers every entry put so far and is inserted only afterwards, so it never
        // signs itself.
        map.put("sign", toSign(map));

        String xml = null;
        try {
            xml = toXml(map);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Writes each entry as <key>value</key> inside one <xml> root, in map order, with values
     * appended as they are.
     */
    private String toXml(Map<String, String> map) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append("<xml>");
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            builder.append("<").append(entry.getKey()).append(">");
            builder.append(entry.getValue());
            builder.append("</").append(entry.getKey()).append(">");
        }
        builder.append("</xml>");
        return new String(builder.toString().getBytes(), "ISO8859-1");
    }

    /**
     * Joins the entries as key=value& in iteration order, appends key=API_KEY and returns the
     * upper-cased MD5.getMessageDigest of that text; {a=1, b=2} becomes a=1&b=2&key=API_KEY. The
     * caller must pass a sorted map.
     */
    private String toSign(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            builder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        builder.append("key=" + API_KEY);
        return MD5.getMessageDigest(builder.toString().getBytes()).toUpperCase();
    }

    private String getNonceStr() {
        // Digest of the decimal text of a random int from 0 to 9999, left in whatever case
        // MD5.getMessageDigest returns.
        return MD5.getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
    }

    /**
     * Maps each element's name to its text and skips the xml root; a repeated tag keeps its last
     * value. Any parser exception, including one from null content, yields null.
     */
    public Map<String, String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                String nodeName = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if (!"xml".equals(nodeName)) {
                            // nextText moves the parser to the matching end tag, so the following
                            // next() continues after this element.
                            xml.put(nodeName, parser.nextText());
                        }
                        break;
                }
                event = parser.next();
            }

            return xml;
        } catch (Exception e) {
        }
        return null;

    }

}
