/*
 * Shows a QR code for downloading the doctor client. onCreateView inflates the views and keeps
 * references to them. onActivityCreated encodes the user value stored under "doctorAppAddress"
 * into the image and fills the labels.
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
 * 界面: 医生二维码
 */
public class DoctorQRFragment extends Fragment {

	private ImageView ivQRCode;
	private TextView tvExplain;
	private TextView tvName;
	private TextView tvTitle;

	private QRCodeEncoder qrEncoder;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initViews(inflater);
	}
	
	private View initViews(LayoutInflater inflater) {
		// Inflating with a null parent means layout params on the root of fragment_qr_code are not
		// resolved against the container.
		View view = inflater.inflate(R.layout.fragment_qr_code, null);
		ivQRCode = (ImageView) view.findViewById(R.id.iv_qr_code);
		tvExplain = (TextView) view.findViewById(R.id.tv_qr_explain);
		tvName = (TextView) view.findViewById(R.id.tv_qr_name);
		tvTitle  = (TextView) view.findViewById(R.id.tv_qr_title);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the image and text fields are already bound here.
		qrEncoder = new QRCodeEncoder();
		try {
			// The encoder is asked for a 680 by 680 bitmap. If encoding throws, the stack trace is
			// printed and the image and texts keep their layout defaults, since they are only set
			// after a successful encode.
			Bitmap bitmap = qrEncoder.createQRCode(UserUtils.getValue(getActivity(), "doctorAppAddress"),
					680, 680);

			ivQRCode.setImageBitmap(bitmap);
			tvExplain.setText("扫一扫，下载医生客户端");
			tvName.setText("医生端下载");
			tvTitle.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
