/*
 * Shows a QR code that links to the signed-in doctor, together with the doctor's name and title.
 * onCreateView binds the views and synchronously reads the doctor's own DoctorUser row, then
 * closes the cursor. onActivityCreated runs after that read and uses the loaded user. It encodes
 * the link into a 680×680 bitmap. The link is the configured doctorAppAddress plus a separator
 * plus a Base64 token of "type=1&uid=<id>".
 */
package cn.com.zenlevio.doctor.fragment;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.zxing.android.encode.QRCodeEncoder;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.UserUtils;

import java.io.File;

/**
 * 工作台--我的二维码
 * 
 */
public class MyQRFragment extends Fragment {

	private ImageView ivQRCode;
	private TextView tvExplain;
	private TextView tvName;
	private TextView tvTitle;
	private Cursor mCursor;
	private DBUtils dbUtils;
	private String uid = "";
	/**
	 * Stays null when no matching row exists; the text fields then fall back.
	 */
	private DoctorUser user = null;
	private QRCodeEncoder qrEncoder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = initViews(inflater);
		
		return v;
	}

	private View initViews(LayoutInflater inflater){
		View v = inflater.inflate(R.layout.fragment_qr_code,null);
		ivQRCode = (ImageView) v.findViewById(R.id.iv_qr_code);
		tvExplain = (TextView)v.findViewById(R.id.tv_qr_explain);
		tvName = (TextView) v.findViewById(R.id.tv_qr_name);
		tvTitle = (TextView)v.findViewById(R.id.tv_qr_title);

		dbUtils = new DBUtils(getActivity());
		uid = UserUtils.getUserId();

		// Same selection as the loader elsewhere: both user_id and ower_id must equal the current
		// id.
		mCursor = getActivity().getContentResolver().query(dbUtils.getUri(DoctorUser.class), null, "user_id =? AND ower_id=?",
				new String[] { uid,uid }, null);
		if (null != mCursor && mCursor.moveToFirst()) {
			user = DBUtils.getInstance(getActivity()).getObjFromCursor(mCursor, DoctorUser.class);
		}
		// Closed immediately because the object has already been copied out of the cursor.
		if (null != mCursor) {
			mCursor.close();
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		qrEncoder = new QRCodeEncoder();
		try {
			String params = "type=1&uid="+UserUtils.getUserId();
			// NO_WRAP keeps the token on one line, so it can be appended as a single path segment.
			String qr = new String(Base64.encode(params.getBytes(), Base64.NO_WRAP));
			String url = UserUtils.getConfigValue(getActivity(),"doctorAppAddress")+ File.separator+qr;
			// Throws on encoding failure, which skips all of the text updates below.
			Bitmap bitmap = qrEncoder.encodeAsBitmap(url,680,680);
			ivQRCode.setImageBitmap(bitmap);
			tvExplain.setText("下载客户端扫一扫，关注我");
			if (user != null) {
				tvName.setText(user.getRealName());
			} else {
				tvName.setText(UserUtils.getUserName());
			}
			if (user != null) {
				tvTitle.setText(AppUtils.getLevelName(user.getLevel()));
			} else {
				tvTitle.setText("神经外科");
			}
			tvTitle.setVisibility(View.VISIBLE);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
