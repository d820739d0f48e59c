/*
 * Shows a 200 by 200 QR code without a logo. It encodes a fixed store page URL, with the intent's
 * "id" extra appended as the store_id parameter.
 */
package com.veltetra.uniitown.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.qr.QRUtils;

/**
 * 二维码界面
 *
 */
public class TwoDimensionCodeActivity extends BaseActivity{
    private Bitmap noLogoQRCode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_code);

        ImageView two_code = (ImageView) findViewById(R.id.two_code);
		// If this extra is missing, string concatenation puts the text null into the URL.
		String id = getIntent().getStringExtra("id");
		noLogoQRCode=QRUtils.createNoLogoQRCode("http://api.store.example/Index/indexForApp?store_id="+id, 200, 200);
        two_code.setImageBitmap(noLogoQRCode);
    }
    
	@Override
	public void onSuccess(Result result) {
		
	}

	@Override
	public void onFailed() {
		
	}

	@Override
	public void onError() {
		
	}
}
