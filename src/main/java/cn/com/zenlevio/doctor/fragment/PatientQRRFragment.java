/*
 * Shows a QR code of the configured patientAppAddress so patients can download their app, reusing
 * the doctor QR layout with the title hidden.
 */
package cn.com.zenlevio.doctor.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.zxing.android.encode.QRCodeEncoder;
import cn.com.zenlevio.common.utils.UserUtils;

/**
 * 工作台--下载患者端二维码
 * 
 */
public class PatientQRRFragment extends Fragment {

	private ImageView ivQRCode;
	private TextView tvExplain;
	private TextView tvName;
	private TextView tvTitle;
	private QRCodeEncoder qrEncoder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = initViews(inflater);

		return v;
	}

	private View initViews(LayoutInflater inflater){
		View v = inflater.inflate(R.layout.fragment_qr_code,null);
		ivQRCode = (ImageView) v.findViewById(R.id.iv_qr_code);
		tvExplain = (TextView)v.findViewById(R.id.tv_qr_explain);
		tvName = (TextView) v.findViewById(R.id.tv_qr_name);
		tvTitle = (TextView)v.findViewById(R.id.tv_qr_title);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		qrEncoder = new QRCodeEncoder();
		try {
			// The address is encoded as configured, with no user parameters added.
			String url = UserUtils.getConfigValue(getActivity(),"patientAppAddress");
			Bitmap bitmap = qrEncoder.encodeAsBitmap(url,680,680);
			ivQRCode.setImageBitmap(bitmap);
			ivQRCode.setImageBitmap(bitmap);
			tvExplain.setText("扫一扫，下载患者客户端");
			tvName.setText("患者端下载");
			// GONE rather than INVISIBLE, so the empty title takes no space.
			tvTitle.setVisibility(View.GONE);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
