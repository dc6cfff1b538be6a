/*
 * Single-choice screen for a doctor's professional title or education level, picked by the int
 * extra "str_key". initView reads the mode and the starting selection from the intent, labels
 * seven rows and marks the preselected one. onClick maps the tapped row to a number from 1 to 7,
 * and selectTitle redraws the checkmarks. Depending on "activity_key", the choice is either saved
 * at once through the DoctorUserContract presenter or returned to the caller as EXTRA_TYPE before
 * the screen closes. The EducationView callbacks at the end map loading, errors and finishing onto
 * the base activity.
 */
package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.education.ConfigHolder;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.presenter2.EducationPresenter;
import cn.com.zenlevio.common.presenter3.DoctorUserContract;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.view.EducationView;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 编辑职称/学历页面
 */
public class EditTitleActivity extends BaseActivity implements View.OnClickListener, EducationView {

    /**
     * Checkmark images, one per row: tvRight1 belongs to rl_title_btn_1, and so on up to 7; after
     * initView or selectTitle at most one of them is VISIBLE.
     */
    private ImageView tvRight1;
    private ImageView tvRight2;
    private ImageView tvRight3;
    private ImageView tvRight4;
    private ImageView tvRight5;
    private ImageView tvRight6;
    private ImageView tvRight7;
    private int type = 0;// 0为职称编辑，非0为学历编辑
    /**
     * Created in onCreate and used both to load degrees and, in edit mode, to save the user.
     */
    private DoctorUserContract presenter;
    private int activityType = 0;//0为编辑状态，非0为返回选择结果
    /**
     * The currently selected option, 1 to 7, matching rl_title_btn_1 to rl_title_btn_7; it starts
     * from EXTRA_TYPE, and the default 0 means no row is marked.
     */
    private int titleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_title);
        initView();
        // The activity is passed for both constructor arguments, and loadDegrees is requested once
        // each time the screen is created.
        presenter = new EducationPresenter<>(this, this);
        presenter.loadDegrees();
        MobclickAgent.onEvent(this, "pv");
    }

    private void initView() {
        // A missing extra defaults to 0, which means title mode, no row marked and saving straight
        // away on selection.
        type = getIntent().getIntExtra("str_key", 0);
        titleType = getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, 0);
        activityType = getIntent().getIntExtra("activity_key", 0);
        // The back button finishes without calling setResult, so a caller waiting for a result
        // gets RESULT_CANCELED and nothing is saved.
        mTitleViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The education section is shown only in education mode, that is when type is not 0.
        View lineSelectEducation = findViewById(R.id.linear_select_education);
        if (type == 0) {
            setTitle("职称");
            lineSelectEducation.setVisibility(View.GONE);
        } else {
            setTitle("学历");
            lineSelectEducation.setVisibility(View.VISIBLE);
        }

        // Each of the seven rows follows the same pattern: it registers this activity as its click
        // listener, styles and labels its left text, and starts with its checkmark hidden. Rows 1
        // to 4 choose text_title_N or text_education_N by type.
        View rlTitleBtn1 = findViewById(R.id.rl_title_btn_1);
        rlTitleBtn1.setOnClickListener(this);
        TextView tvLeft = (TextView) rlTitleBtn1.findViewById(R.id.tv_left);
        tvLeft.setTextAppearance(this, R.style.common_back_text_style);
        if (type == 0) {
            tvLeft.setText(R.string.text_title_1);
        } else {
            tvLeft.setText(R.string.text_education_1);
        }
        tvRight1 = (ImageView) rlTitleBtn1.findViewById(R.id.tv_right);
        tvRight1.setBackgroundResource(R.drawable.common_select);
        tvRight1.setVisibility(View.GONE);

        View rlTitleBtn2 = findViewById(R.id.rl_title_btn_2);
        rlTitleBtn2.setOnClickListener(this);
        TextView tvLeft2 = (TextView) rlTitleBtn2.findViewById(R.id.tv_left);
        tvLeft2.setTextAppearance(this, R.style.common_back_text_style);
        if (type == 0) {
            tvLeft2.setText(R.string.text_title_2);
        } else {
            tvLeft2.setText(R.string.text_education_2);
        }

        tvRight2 = (ImageView) rlTitleBtn2.findViewById(R.id.tv_right);
        tvRight2.setBackgroundResource(R.drawable.common_select);
        tvRight2.setVisibility(View.GONE);

        View rlTitleBtn3 = findViewById(R.id.rl_title_btn_3);
        rlTitleBtn3.setOnClickListener(this);
        TextView tvLeft3 = (TextView) rlTitleBtn3.findViewById(R.id.tv_left);
        tvLeft3.setTextAppearance(this, R.style.common_back_text_style);
        if (type == 0) {
            tvLeft3.setText(R.string.text_title_3);
        } else {
            tvLeft3.setText(R.string.text_education_3);
        }

        tvRight3 = (ImageView) rlTitleBtn3.findViewById(R.id.tv_right);
        tvRight3.setBackgroundResource(R.drawable.common_select);
        tvRight3.setVisibility(View.GONE);

        View rlTitleBtn4 = findViewById(R.id.rl_title_btn_4);
        rlTitleBtn4.setOnClickListener(this);
        TextView tvLeft4 = (TextView) rlTitleBtn4.findViewById(R.id.tv_left);
        tvLeft4.setTextAppearance(this, R.style.common_back_text_style);
        if (type == 0) {
            tvLeft4.setText(R.string.text_title_4);
        } else {
            tvLeft4.setText(R.string.text_education_4);
        }
        tvRight4 = (ImageView) rlTitleBtn4.findViewById(R.id.tv_right);
        tvRight4.setBackgroundResource(R.drawable.common_select);
        tvRight4.setVisibility(View.GONE);

        // Rows 5 to 7 always use education labels, whatever the value of type.
        View rlTitleBtn5 = findViewById(R.id.rl_title_btn_5);
        rlTitleBtn5.setOnClickListener(this);
        TextView tvLeft5 = (TextView) rlTitleBtn5.findViewById(R.id.tv_left);
        tvLeft5.setTextAppearance(this, R.style.common_back_text_style);
        tvLeft5.setText(R.string.text_education_5);
        tvRight5 = (ImageView) rlTitleBtn5.findViewById(R.id.tv_right);
        tvRight5.setBackgroundResource(R.drawable.common_select);
        tvRight5.setVisibility(View.GONE);

        View rlTitleBtn6 = findViewById(R.id.rl_title_btn_6);
        rlTitleBtn6.setOnClickListener(this);
        TextView tvLeft6 = (TextView) rlTitleBtn6.findViewById(R.id.tv_left);
        tvLeft6.setTextAppearance(this, R.style.common_back_text_style);
        tvLeft6.setText(R.string.text_education_6);
        tvRight6 = (ImageView) rlTitleBtn6.findViewById(R.id.tv_right);
        tvRight6.setBackgroundResource(R.drawable.common_select);
        tvRight6.setVisibility(View.GONE);

        View rlTitleBtn7 = findViewById(R.id.rl_title_btn_7);
        rlTitleBtn7.setOnClickListener(this);
        TextView tvLeft7 = (TextView) rlTitleBtn7.findViewById(R.id.tv_left);
        tvLeft7.setTextAppearance(this, R.style.common_back_text_style);
        tvLeft7.setText(R.string.text_education_7);
        tvRight7 = (ImageView) rlTitleBtn7.findViewById(R.id.tv_right);
        tvRight7.setBackgroundResource(R.drawable.common_select);
        tvRight7.setVisibility(View.GONE);

        // Marks the preselected row; for example, EXTRA_TYPE 3 leaves only tvRight3 visible. A
        // titleType outside 1 to 7 leaves every checkmark hidden.
        switch (titleType) {
            case 1:
                tvRight1.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvRight2.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvRight3.setVisibility(View.VISIBLE);
                break;
            case 4:
                tvRight4.setVisibility(View.VISIBLE);
                break;
            case 5:
                tvRight5.setVisibility(View.VISIBLE);
                break;
            case 6:
                tvRight6.setVisibility(View.VISIBLE);
                break;
            case 7:
                tvRight7.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked row id to its option number; an id that matches no case keeps the
        // previous titleType, which still goes on to selectTitle.
        switch (v.getId()) {
            case R.id.rl_title_btn_1:
                titleType = 1;
                break;
            case R.id.rl_title_btn_2:
                titleType = 2;
                break;
            case R.id.rl_title_btn_3:
                titleType = 3;
                break;
            case R.id.rl_title_btn_4:
                titleType = 4;
                break;
            case R.id.rl_title_btn_5:
                titleType = 5;
                break;
            case R.id.rl_title_btn_6:
                titleType = 6;
                break;
            case R.id.rl_title_btn_7:
                titleType = 7;
                break;
        }
        // Every click, even one on the row that is already selected, goes through selectTitle and
        // so triggers either a save or a returned result.
        selectTitle(titleType);
    }

    /**
     * Shows the checkmark for number and hides the other six; a number outside 1 to 7 changes no
     * checkmark. Either way, it then saves or returns the choice.
     */
    private void selectTitle(int number) {
        if (number == 1) {
            tvRight1.setVisibility(View.VISIBLE);
            tvRight2.setVisibility(View.GONE);
            tvRight3.setVisibility(View.GONE);
            tvRight4.setVisibility(View.GONE);
            tvRight5.setVisibility(View.GONE);
            tvRight6.setVisibility(View.GONE);
            tvRight7.setVisibility(View.GONE);
        } else if (number == 2) {
            tvRight1.setVisibility(View.GONE);
            tvRight2.setVisibility(View.VISIBLE);
            tvRight3.setVisibility(View.GONE);
            tvRight4.setVisibility(View.GONE);
            tvRight5.setVisibility(View.GONE);
            tvRight6.setVisibility(View.GONE);
            tvRight7.setVisibility(View.GONE);
        } else if (number == 3) {
            tvRight1.setVisibility(View.GONE);
            tvRight2.setVisibility(View.GONE);
            tvRight3.setVisibility(View.VISIBLE);
            tvRight4.setVisibility(View.GONE);
            tvRight5.setVisibility(View.GONE);
            tvRight6.setVisibility(View.GONE);
            tvRight7.setVisibility(View.GONE);
        } else if (number == 4) {
            tvRight1.setVisibility(View.GONE);
            tvRight2.setVisibility(View.GONE);
            tvRight3.setVisibility(View.GONE);
            tvRight4.setVisibility(View.VISIBLE);
            tvRight5.setVisibility(View.GONE);
            tvRight6.setVisibility(View.GONE);
            tvRight7.setVisibility(View.GONE);
        } else if (number == 5) {
            tvRight1.setVisibility(View.GONE);
            tvRight2.setVisibility(View.GONE);
            tvRight3.setVisibility(View.GONE);
            tvRight4.setVisibility(View.GONE);
            tvRight5.setVisibility(View.VISIBLE);
            tvRight6.setVisibility(View.GONE);
            tvRight7.setVisibility(View.GONE);
        } else if (number == 6) {
            tvRight1.setVisibility(View.GONE);
            tvRight2.setVisibility(View.GONE);
            tvRight3.setVisibility(View.GONE);
            tvRight4.setVisibility(View.GONE);
            tvRight5.setVisibility(View.GONE);
            tvRight6.setVisibility(View.VISIBLE);
            tvRight7.setVisibility(View.GONE);
        } else if (number == 7) {
            tvRight1.setVisibility(View.GONE);
            tvRight2.setVisibility(View.GONE);
            tvRight3.setVisibility(View.GONE);
            tvRight4.setVisibility(View.GONE);
            tvRight5.setVisibility(View.GONE);
            tvRight6.setVisibility(View.GONE);
            tvRight7.setVisibility(View.VISIBLE);
        }
        // In edit mode (activityType 0) the choice is saved through netWorkSet and the screen
        // stays open until finishView is called. Any other value returns the number as EXTRA_TYPE
        // with RESULT_OK and finishes; for example, tapping rl_title_btn_5 in result mode gives
        // the caller EXTRA_TYPE 5.
        if (activityType == 0) {
            netWorkSet(titleType);
        } else {
            Intent intent = new Intent();
            intent.putExtra(ExtraKeys.EXTRA_TYPE, number);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 网络请求，设置职称或学历信息
     *
     * @param titleNumber 点击的选项
     */
    private void netWorkSet(int titleNumber) {
        // A new DoctorUser carries just the one field being edited: level in title mode, education
        // otherwise. For example, choosing row 2 in education mode sends a user whose education is
        // 2.
        DoctorUser user = new DoctorUser();
        if (type == 0) {
            user.setLevel(titleNumber);
        } else {
            user.setEducation(titleNumber);
        }
        presenter.saveUser(user);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Returns the fully qualified class name of DoctorUserLogic, not a package name.
     */
    @Override
    public String getActionPackage() {
        return DoctorUserLogic.class.getName();
    }

    /**
     * The EducationView callbacks map loading onto the base activity's network progress display,
     * turn errors into a short toast, and close the screen through finishView.
     */
    @Override
    public void showLoading() {
        showNetConnection();
    }

    @Override
    public void hideLoading() {
         dissNetConnection();
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void showError(String msg) {
        showToastShort(msg);
    }

    @Override
    public void onEducationSuccess(List<ConfigHolder> holders) {

    }
}
