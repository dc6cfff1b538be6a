package cn.com.zenlevio.doctor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.activity.BrowseImageActivity;
import cn.com.zenlevio.common.adapter.ImageAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.CaseDeputy;
import cn.com.zenlevio.common.store.bean.LiverCaseHistory;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.NetworkUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.view.LoAlertDialog;
import cn.com.zenlevio.common.widget.PopUpDialog;
import cn.com.zenlevio.im.message.MessageType;
import cn.com.zenlevio.im.helper.ImMessageHelper;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class NewLiverCaseHistoryActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    private final String TAG = NewLiverCaseHistoryActivity.class.getSimpleName();
    private final int LOADER_ID_CASE_HISTORY = LiverCaseHistory.class.getName().hashCode();
    private final int LOADER_ID_CASE_DEPUTY = CaseDeputy.class.getName().hashCode();
    public static final int CASE_HISTORY_TYPE = 1;
    public static final int CALL_HISTORY_TYPE = 2;
    public static final int OUTPATIENT_HISTORY_TYPE = 4;
    private View ageArrow;
    private View genderArrow;
    private View smokeArrow;
    private View drinkArrow;
    private View addressArrow;
    private View familyHistoryArrow;
    private View medicalHistoryArrow;
    private View drugAllergyArrow;
    private View surgeryArrow;
    private View nameArrow;
    private View birthplaceArrow;
    private View jobArrow;
    private View avatarArrow;
    private View geneArrow;
    private View toleranceArrow;
    private View metabolicArrow;
    private View liverTimeArrow;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvGender;
    private TextView tvAge;
    private TextView tvBirthplace;
    private TextView tvJob;
    private TextView tvAddress;
    private TextView tvDrink;
    private TextView tvSmoke;
    private TextView tvSurgery;
    private TextView tvSurgeryNext;
    private TextView tvMetabolic;
    private TextView tvMetabolicNext;
    private TextView tvLiverTime;
    private TextView tvLiverTimeNext;
    private TextView tvGene;
    private TextView tvGeneNext;
    private TextView tvTolerance;
    private TextView tvToleranceNext;
    private TextView tvDrugAllergy;
    private TextView tvDrugAllergyNext;
    private TextView tvFamilyHistory;
    private TextView tvFamilyHistoryNext;
    private TextView tvMedicalHistory;
    private TextView tvMedicalHistoryNext;
    private TextView tvQuestionOne;
    private TextView tvQuestionTwo;
    private TextView tvQuestionThree;
    private TextView tvOneNext;
    private TextView tvTwoNext;
    private TextView tvThreeNext;
    private TextView tvAnswerOneNext;
    private TextView tvAnswerTwoNext;
    private TextView tvAnswerThreeNext;
    private View rootSurgery;
    private View rootMetabolic;
    private View rootLiverTime;
    private View rootGene;
    private View rootTolerance;
    private View rootDrugAllergy;
    private View rootFamilyHistory;
    private View rootMedicalHistory;
    private View rootAddress;
    private View rootAge;
    private View rootGender;
    private View rootName;
    private View rootBirthplace;
    private View rootJob;
    private View rootAvatar;
    private View rootSmoke;
    private View rootDrink;
    private View rootQuestionOne;
    private View rootQuestionTwo;
    private View rootQuestionThree;
    private View rootAnswerOne;
    private View rootAnswerTwo;
    private View rootAnswerThree;
    private View questionOneArrow;
    private View questionTwoArrow;
    private View questionThreeArrow;
    private TextView tvCaseTitle;
    private TextView tvPrice;
    private TextView tvRight;
    private TextView btnAccpect;
    private TextView btnSupplementary;
    private TextView btnNotAccpect;
    private TextView btnReferral;
    private PopUpDialog popUpDialog;
    private LiverCaseHistory mCaseHistory;
    private int caseType;
    private String caseId;
    private String consultId;
    private String userId;
    private String transfUserId;
    private String answerBack = "";
    // 案例状态
    private int status;
    private int type;
    private Integer price;
    private View rootDispose;
    private View rootPrice;
    private GridView gvliverImages;
    private GridView gvliverSixImages;
    private GridView gvbiochImages;
    private ImageAdapter mliverSixAdapter;
    private ImageAdapter mbiochAdapter;
    private ImageAdapter mliverAdapter;
    private File mCameraPicture;
    private String mCameraPicturePath;
    private String time;
    public static final String FLAG_GROUP_CHAT = "FLAG_GROUP_CHAT";
    public static final String FLAG_CASE_HISTORY = "FLAG_CASE_HISTORY";
    private final int SELECT_IMAGE_MAX = 6;
    private String[] liverImage = null;
    private String[] biocheImgs = null;
    private String[] liverBImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_history_info);
        initData();
        initViews();
        setListeners();
        MobclickAgent.onEvent(this, "pv");
    }

    private void netWork(String caseId, String consulationNumber) {
        showNetConnection();
        Intent intent = new Intent(DoctorLogic.class.getName() + ":doLookCaseHistory");
        intent.putExtra(ExtraKeys.EXTRA_USER_ID, userId);
        intent.putExtra(ExtraKeys.EXTRA_CASE_ID, caseId);
        intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, consulationNumber);
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent result) {
                if (!result.getStringExtra("business_status_code").equals("0")) {
                    showToastShort(result.getStringExtra("business_status_msg"));
                }
                dissNetConnection();
            }
        });
    }

    private View initRightView() {
        View view = LayoutInflater.from(this).inflate(R.layout.title_right, null);
        tvRight = (TextView) view.findViewById(R.id.tv_title_view);
        tvRight.setText(R.string.send);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvRight.setEnabled(false);
                int clientVersionCode = Integer.parseInt(NetworkUtils.getVersionCode(NewLiverCaseHistoryActivity.this));
                if (getIntent().getBooleanExtra("CASEMANAGER", false)) {
                    sendCaseHistory();
                } else {
                    if (clientVersionCode > 104 && !getIntent().getBooleanExtra("CASEMANAGER", false)) {
                        netWorkReply();   //按版本号直接提交回复
                    } else {
                        if (isEmptyAnswer()) {
                            sendCaseHistory();
                        } else {
                            showToastShort(answerBack);
                            tvRight.setEnabled(true);
                        }
                    }
                }
            }
        });
        return view;
    }

    private boolean isEmptyAnswer() {
        boolean result = false;
        if (!TextUtils.isEmpty(tvOneNext.getText().toString()) && TextUtils.isEmpty(tvAnswerOneNext.getText().toString())) {
            answerBack = "请填写问题一回答";
        } else if (!TextUtils.isEmpty(tvTwoNext.getText().toString()) && TextUtils.isEmpty(tvAnswerTwoNext.getText().toString())) {
            answerBack = "请填写问题二回答";
        } else if (!TextUtils.isEmpty(tvThreeNext.getText().toString()) && TextUtils.isEmpty(tvAnswerThreeNext.getText().toString())) {
            answerBack = "请填写问题三回答";
        } else {
            result = true;
        }
        return result;
    }

    private void initData() {
        //读取传入参数
        caseType = getIntent().getIntExtra(ExtraKeys.EXTRA_CASE_TYPE, 0);
        caseId = getIntent().getStringExtra(ExtraKeys.EXTRA_CASE_ID);
        consultId = getIntent().getStringExtra(ExtraKeys.EXTRA_CONSULT_NUMBER);
        time = getIntent().getStringExtra(ExtraKeys.EXTRA_TIME);
        getSupportLoaderManager().initLoader(LOADER_ID_CASE_HISTORY, null, this);
        getSupportLoaderManager().initLoader(LOADER_ID_CASE_DEPUTY, null, this);
        netWork(caseId, consultId);
        setWindowTitleRight(initRightView());
    }

    private String getString(String value) {
        return TextUtils.isEmpty(value) ? getString(R.string.text_unfilled) : value;
    }

    private void updateView(LiverCaseHistory caseHistory) {
        if (caseHistory != null) {
            mCaseHistory = caseHistory;
            tvCaseTitle.setText(TextUtils.isEmpty(caseHistory.getTitle()) ? AppUtils.getCaseTypeName(caseType) : caseHistory
                    .getTitle());
            ImageLoader.getInstance().displayImage(UserUtils.getImageBaseUrl() + caseHistory.getAvatar(), ivAvatar);
            setTextDefaultUnfilled(tvName, String.format("姓名: %s", getString(caseHistory.getRealName())));
            setTextDefaultUnfilled(tvGender, String.format("性别: %s", getString(AppUtils.getGenderText(caseHistory.getGender()))));
            setTextDefaultUnfilled(tvAge, String.format("年龄: %s", getString(AppUtils.getAgeText(caseHistory.getAge()))));
            setTextDefaultUnfilled(tvBirthplace, String.format("出生地: %s", getString(caseHistory.getPlace())));
            setTextDefaultUnfilled(tvJob, String.format("职业: %s", getString(caseHistory.getJob())));
            setTextDefaultUnfilled(tvAddress, String.format("地址: %s", getString(caseHistory.getAddress())));
            setTextDefaultUnfilled(tvSmoke, AppUtils.getHabitText(caseHistory.getSmoke()));
            setTextDefaultUnfilled(tvDrink, AppUtils.getHabitText(caseHistory.getDrink()));
            //手术疾病史
            if (TextUtils.isEmpty(caseHistory.getSurgery())) {
                tvSurgery.setVisibility(View.VISIBLE);
                tvSurgeryNext.setVisibility(View.GONE);
                tvSurgery.setText(R.string.text_unfilled);
            } else {
                tvSurgery.setVisibility(View.GONE);
                tvSurgeryNext.setVisibility(View.VISIBLE);
                tvSurgeryNext.setText(caseHistory.getSurgery());
            }
            //代谢性疾病史
            if (TextUtils.isEmpty(caseHistory.getBlood())) {
                tvMetabolic.setVisibility(View.VISIBLE);
                tvMetabolicNext.setVisibility(View.GONE);
                tvMetabolic.setText(R.string.text_unfilled);
            } else {
                tvMetabolic.setVisibility(View.GONE);
                tvMetabolicNext.setVisibility(View.VISIBLE);
                tvMetabolicNext.setText(caseHistory.getBlood());
            }
            //首次发病时间
            if (TextUtils.isEmpty(caseHistory.getDisTime())) {
                tvLiverTime.setVisibility(View.VISIBLE);
                tvLiverTimeNext.setVisibility(View.GONE);
                tvLiverTime.setText(R.string.text_unfilled);
            } else {
                tvLiverTime.setVisibility(View.GONE);
                tvLiverTimeNext.setVisibility(View.VISIBLE);
                tvLiverTimeNext.setText(caseHistory.getDisTime());
            }
            //基因检测
            if (TextUtils.isEmpty(caseHistory.getGeneType())) {
                tvGene.setVisibility(View.VISIBLE);
                tvGeneNext.setVisibility(View.GONE);
                tvGene.setText(R.string.text_unfilled);
            } else {
                tvGene.setVisibility(View.GONE);
                tvGeneNext.setVisibility(View.VISIBLE);
                tvGeneNext.setText(caseHistory.getGeneType());
            }
            //耐受情况
            if (TextUtils.isEmpty(caseHistory.getDetect())) {
                tvTolerance.setVisibility(View.VISIBLE);
                tvToleranceNext.setVisibility(View.GONE);
                tvTolerance.setText(R.string.text_unfilled);
            } else {
                tvTolerance.setVisibility(View.GONE);
                tvToleranceNext.setVisibility(View.VISIBLE);
                tvToleranceNext.setText(caseHistory.getDetect());
            }
            //药物过敏史
            if (TextUtils.isEmpty(caseHistory.getAllergy())) {
                tvDrugAllergy.setVisibility(View.VISIBLE);
                tvDrugAllergyNext.setVisibility(View.GONE);
                tvDrugAllergy.setText(R.string.text_unfilled);
            } else {
                tvDrugAllergy.setVisibility(View.GONE);
                tvDrugAllergyNext.setVisibility(View.VISIBLE);
                tvDrugAllergyNext.setText(caseHistory.getAllergy());
            }
            //家族史
            if (TextUtils.isEmpty(caseHistory.getfHistory())) {
                tvFamilyHistory.setVisibility(View.VISIBLE);
                tvFamilyHistoryNext.setVisibility(View.GONE);
                tvFamilyHistory.setText(R.string.text_unfilled);
            } else {
                tvFamilyHistory.setVisibility(View.GONE);
                tvFamilyHistoryNext.setVisibility(View.VISIBLE);
                tvFamilyHistoryNext.setText(caseHistory.getfHistory());
            }
            //既往史
            if (TextUtils.isEmpty(caseHistory.getHistoryDes())) {
                tvMedicalHistory.setVisibility(View.VISIBLE);
                tvMedicalHistoryNext.setVisibility(View.GONE);
                tvMedicalHistory.setText(R.string.text_unfilled);
            } else {
                tvMedicalHistory.setVisibility(View.GONE);
                tvMedicalHistoryNext.setVisibility(View.VISIBLE);
                tvMedicalHistoryNext.setText(caseHistory.getHistoryDes());
            }
            if (TextUtils.isEmpty(caseHistory.getQuestionOne())) {
                tvQuestionOne.setVisibility(View.VISIBLE);
                tvOneNext.setVisibility(View.GONE);
                tvQuestionOne.setText(R.string.text_unfilled);
            } else {
                tvQuestionOne.setVisibility(View.VISIBLE);
                tvOneNext.setVisibility(View.VISIBLE);
                tvOneNext.setText(caseHistory.getQuestionOne());
            }
            if (TextUtils.isEmpty(caseHistory.getQuestionTwo())) {
                tvQuestionTwo.setVisibility(View.VISIBLE);
                tvTwoNext.setVisibility(View.GONE);
                tvQuestionTwo.setText(R.string.text_unfilled);
            } else {
                tvQuestionTwo.setVisibility(View.VISIBLE);
                tvTwoNext.setVisibility(View.VISIBLE);
                tvTwoNext.setText(caseHistory.getQuestionTwo());
            }
            if (TextUtils.isEmpty(caseHistory.getQuestionThree())) {
                tvQuestionThree.setVisibility(View.VISIBLE);
                tvThreeNext.setVisibility(View.GONE);
                tvQuestionThree.setText(R.string.text_unfilled);
            } else {
                tvQuestionThree.setVisibility(View.VISIBLE);
                tvThreeNext.setVisibility(View.VISIBLE);
                tvThreeNext.setText(caseHistory.getQuestionThree());
            }

            if (TextUtils.isEmpty(caseHistory.getAnswerOne())) {
                rootAnswerOne.setVisibility(View.GONE);
            } else {
                rootAnswerOne.setVisibility(View.VISIBLE);
                tvAnswerOneNext.setText(caseHistory.getAnswerOne());
            }

            if (TextUtils.isEmpty(caseHistory.getAnswerTwo())) {
                rootAnswerTwo.setVisibility(View.GONE);
            } else {
                rootAnswerTwo.setVisibility(View.VISIBLE);
                tvAnswerTwoNext.setText(caseHistory.getAnswerTwo());
            }

            if (TextUtils.isEmpty(caseHistory.getAnswerThree())) {
                rootAnswerThree.setVisibility(View.GONE);
            } else {
                rootAnswerThree.setVisibility(View.VISIBLE);
                tvAnswerThreeNext.setText(caseHistory.getAnswerThree());
            }

            if (!TextUtils.isEmpty(caseHistory.getLiverImages())) {
                liverImage = caseHistory.getLiverImages().split(";");
            } else {
                gvliverSixImages.setVisibility(View.GONE);
            }
            if (liverImage != null) {
                gvliverSixImages.setVisibility(View.VISIBLE);
                mliverSixAdapter.clear();
                for (int j = 0; j < liverImage.length; j++) {
                    mliverSixAdapter.add(liverImage[j]);
                }
            }
            gvliverSixImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startActivity(new Intent(NewLiverCaseHistoryActivity.this, BrowseImageActivity.class)
                            .putExtra(ExtraKeys.EXTRA_IMAGES, liverImage).putExtra(ExtraKeys.EXTRA_ID, position));
                }
            });
            if (!TextUtils.isEmpty(caseHistory.getbImages())) {
                biocheImgs = caseHistory.getbImages().split(";");
            } else {
                gvbiochImages.setVisibility(View.GONE);
            }
            if (biocheImgs != null) {
                gvbiochImages.setVisibility(View.VISIBLE);
                mbiochAdapter.clear();
                for (int i = 0; i < biocheImgs.length; i++) {
                    mbiochAdapter.add(biocheImgs[i]);
                }
            }
            gvbiochImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startActivity(new Intent(NewLiverCaseHistoryActivity.this, BrowseImageActivity.class)
                            .putExtra(ExtraKeys.EXTRA_IMAGES, biocheImgs).putExtra(ExtraKeys.EXTRA_ID, position));
                }
            });
            if (!TextUtils.isEmpty(caseHistory.getLiverBImages())) {
                liverBImage = caseHistory.getLiverBImages().split(";");
            } else {
                gvliverImages.setVisibility(View.GONE);
            }
            if (liverBImage != null) {
                gvliverImages.setVisibility(View.VISIBLE);
                mliverAdapter.clear();
                for (int m = 0; m < liverBImage.length; m++) {
                    mliverAdapter.add(liverBImage[m]);
                }
            }
            gvliverImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startActivity(new Intent(NewLiverCaseHistoryActivity.this, BrowseImageActivity.class)
                            .putExtra(ExtraKeys.EXTRA_IMAGES, liverBImage).putExtra(ExtraKeys.EXTRA_ID, position));
                }
            });

        }
    }


    private void setTextDefaultUnfilled(TextView tv, String content) {
        if (tv != null) {
            if (TextUtils.isEmpty(content)) {
                tv.setText(R.string.text_unfilled);
            } else {
                tv.setText(content);
            }
        }
    }

    private void setCaseArrow(View view, boolean visibility) {
        if (visibility) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void setSendButtonVisible(boolean enable) {
        if (!getIntent().getBooleanExtra(FLAG_GROUP_CHAT, false) && enable) {
            tvRight.setVisibility(View.VISIBLE);
        } else {
            tvRight.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        setTitle(AppUtils.getCaseTypeName(caseType));
        //价格
        rootPrice = findViewById(R.id.in_root_price);
        tvCaseTitle = (TextView) rootPrice.findViewById(R.id.tv_price_title);
        tvPrice = (TextView) rootPrice.findViewById(R.id.tv_case_price);
        popUpDialog = new PopUpDialog(this, this);

        View linLookCase = findViewById(R.id.in_root_edit_case);//编辑病例
        View editCase = findViewById(R.id.in_root_look_case);//查看病例
        rootDispose = findViewById(R.id.in_root_dispose);//受理按钮信息
        btnAccpect = (TextView) rootDispose.findViewById(R.id.btn_doctor_accept);
        btnSupplementary = (TextView) rootDispose.findViewById(R.id.btn_doctor_supplementary);
        btnReferral = (TextView) rootDispose.findViewById(R.id.btn_doctor_referral);
        btnNotAccpect = (TextView) rootDispose.findViewById(R.id.btn_doctor_not_accept);
        if (caseType == 3) {
            btnReferral.setVisibility(View.GONE);
        } else {
            btnReferral.setVisibility(View.VISIBLE);
        }
        editCase.setVisibility(View.VISIBLE);
        linLookCase.setVisibility(View.GONE);
        ivAvatar = (ImageView) editCase.findViewById(R.id.img_case_head);
        tvName = (TextView) editCase.findViewById(R.id.tv_case_name);
        tvGender = (TextView) editCase.findViewById(R.id.tv_case_gender);
        tvAge = (TextView) editCase.findViewById(R.id.tv_case_age);
        tvBirthplace = (TextView) editCase.findViewById(R.id.tv_case_birthplace);
        tvJob = (TextView) editCase.findViewById(R.id.tv_case_job);
        tvAddress = (TextView) editCase.findViewById(R.id.tv_case_address);

        rootDrink = findViewById(R.id.in_root_drink);//饮酒
        ((TextView) rootDrink.findViewById(R.id.tv_left)).setText(R.string.text_drink);
        tvDrink = (TextView) rootDrink.findViewById(R.id.tv_middle);
        drinkArrow = rootDrink.findViewById(R.id.tv_right);
        setCaseArrow(drinkArrow, false);
        rootSmoke = findViewById(R.id.in_root_smoke);//吸烟
        ((TextView) rootSmoke.findViewById(R.id.tv_left)).setText(R.string.text_smoke);
        tvSmoke = (TextView) rootSmoke.findViewById(R.id.tv_middle);
        smokeArrow = rootSmoke.findViewById(R.id.tv_right);
        setCaseArrow(smokeArrow, false);
        rootSurgery = findViewById(R.id.in_root_surgery_disease);//手术疾病史
        ((TextView) rootSurgery.findViewById(R.id.tv_left)).setText(R.string.text_surgery_disease);
        tvSurgery = (TextView) rootSurgery.findViewById(R.id.tv_middle);
        tvSurgeryNext = (TextView) rootSurgery.findViewById(R.id.tv_next);
        surgeryArrow = rootSurgery.findViewById(R.id.tv_right);
        setCaseArrow(surgeryArrow, false);

        rootMetabolic = findViewById(R.id.in_root_metabolic_disease);//代谢性疾病史
        ((TextView) rootMetabolic.findViewById(R.id.tv_left)).setText(R.string.text_metabolic_disease);
        tvMetabolic = (TextView) rootMetabolic.findViewById(R.id.tv_middle);
        tvMetabolicNext = (TextView) rootMetabolic.findViewById(R.id.tv_next);
        metabolicArrow = rootMetabolic.findViewById(R.id.tv_right);
        setCaseArrow(metabolicArrow, false);

        rootLiverTime = findViewById(R.id.in_root_Liver_disease_time_disease);//首次发病时间
        rootLiverTime.setOnClickListener(this);
        ((TextView) rootLiverTime.findViewById(R.id.tv_left)).setText(R.string.text_Liver_disease_time_disease);
        tvLiverTime = (TextView) rootLiverTime.findViewById(R.id.tv_middle);
        tvLiverTimeNext = (TextView) rootLiverTime.findViewById(R.id.tv_next);
        liverTimeArrow = rootLiverTime.findViewById(R.id.tv_right);
        setCaseArrow(liverTimeArrow, false);

        rootGene = findViewById(R.id.in_root_gene_disease);//基因检测
        ((TextView) rootGene.findViewById(R.id.tv_left)).setText(R.string.text_gene_disease);
        tvGene = (TextView) rootGene.findViewById(R.id.tv_middle);
        tvGeneNext = (TextView) rootGene.findViewById(R.id.tv_next);
        geneArrow = rootGene.findViewById(R.id.tv_right);
        setCaseArrow(geneArrow, false);

        rootTolerance = findViewById(R.id.in_root_tolerance_disease);//耐受情况
        ((TextView) rootTolerance.findViewById(R.id.tv_left)).setText(R.string.text_tolerance_disease);
        tvTolerance = (TextView) rootTolerance.findViewById(R.id.tv_middle);
        tvToleranceNext = (TextView) rootTolerance.findViewById(R.id.tv_next);
        toleranceArrow = rootTolerance.findViewById(R.id.tv_right);
        setCaseArrow(toleranceArrow, false);

        rootDrugAllergy = findViewById(R.id.in_root_drug_allergy);//药物过敏史
        ((TextView) rootDrugAllergy.findViewById(R.id.tv_left)).setText(R.string.text_drug_allergy);
        tvDrugAllergy = (TextView) rootDrugAllergy.findViewById(R.id.tv_middle);
        tvDrugAllergyNext = (TextView) rootDrugAllergy.findViewById(R.id.tv_next);
        drugAllergyArrow = rootDrugAllergy.findViewById(R.id.tv_right);
        setCaseArrow(drugAllergyArrow, false);

        rootFamilyHistory = findViewById(R.id.in_root_family_history);//家族史
        ((TextView) rootFamilyHistory.findViewById(R.id.tv_left)).setText(R.string.text_family_history);
        tvFamilyHistory = (TextView) rootFamilyHistory.findViewById(R.id.tv_middle);
        tvFamilyHistoryNext = (TextView) rootFamilyHistory.findViewById(R.id.tv_next);
        familyHistoryArrow = rootFamilyHistory.findViewById(R.id.tv_right);
        setCaseArrow(familyHistoryArrow, false);

        rootMedicalHistory = findViewById(R.id.in_root_medical_history);//既往史
        ((TextView) rootMedicalHistory.findViewById(R.id.tv_left)).setText(R.string.text_medical_history);
        tvMedicalHistory = (TextView) rootMedicalHistory.findViewById(R.id.tv_middle);
        tvMedicalHistoryNext = (TextView) rootMedicalHistory.findViewById(R.id.tv_next);
        medicalHistoryArrow = rootMedicalHistory.findViewById(R.id.tv_right);
        setCaseArrow(medicalHistoryArrow, false);

        rootQuestionOne = findViewById(R.id.in_root_question_one);//问题一
        ((TextView) rootQuestionOne.findViewById(R.id.tv_left)).setText(R.string.text_question_one);
        tvQuestionOne = (TextView) rootQuestionOne.findViewById(R.id.tv_middle);
        tvOneNext = (TextView) rootQuestionOne.findViewById(R.id.tv_next);
        questionOneArrow = rootQuestionOne.findViewById(R.id.tv_right);
        setCaseArrow(questionOneArrow, false);

        rootQuestionTwo = findViewById(R.id.in_root_question_two);//问题二
        ((TextView) rootQuestionTwo.findViewById(R.id.tv_left)).setText(R.string.text_question_two);
        tvQuestionTwo = (TextView) rootQuestionTwo.findViewById(R.id.tv_middle);
        tvTwoNext = (TextView) rootQuestionTwo.findViewById(R.id.tv_next);
        questionTwoArrow = rootQuestionTwo.findViewById(R.id.tv_right);
        setCaseArrow(questionTwoArrow, false);

        rootQuestionThree = findViewById(R.id.in_root_question_three);//问题三
        ((TextView) rootQuestionThree.findViewById(R.id.tv_left)).setText(R.string.text_question_three);
        tvQuestionThree = (TextView) rootQuestionThree.findViewById(R.id.tv_middle);
        tvThreeNext = (TextView) rootQuestionThree.findViewById(R.id.tv_next);
        questionThreeArrow = rootQuestionThree.findViewById(R.id.tv_right);
        setCaseArrow(questionThreeArrow, false);


        rootAnswerOne = findViewById(R.id.in_root_answer_one);//问题一回答
        ((TextView) rootAnswerOne.findViewById(R.id.tv_answer_title)).setText(R.string.text_answer_one);
        tvAnswerOneNext = (TextView) rootAnswerOne.findViewById(R.id.tv_answer_content);

        rootAnswerTwo = findViewById(R.id.in_root_answer_two);//问题二回答
        ((TextView) rootAnswerTwo.findViewById(R.id.tv_answer_title)).setText(R.string.text_answer_two);
        tvAnswerTwoNext = (TextView) rootAnswerTwo.findViewById(R.id.tv_answer_content);

        rootAnswerThree = findViewById(R.id.in_root_answer_three);//问题三回答
        ((TextView) rootAnswerThree.findViewById(R.id.tv_answer_title)).setText(R.string.text_answer_three);
        tvAnswerThreeNext = (TextView) rootAnswerThree.findViewById(R.id.tv_answer_content);

        gvliverSixImages = (GridView) findViewById(R.id.gv_edit_hepatitis);
        mliverSixAdapter = new ImageAdapter(this);
        mliverSixAdapter.setType(1);
        gvliverSixImages.setAdapter(mliverSixAdapter);
        gvbiochImages = (GridView) findViewById(R.id.gv_edit_biochemical);
        mbiochAdapter = new ImageAdapter(this);
        mbiochAdapter.setType(1);
        gvbiochImages.setAdapter(mbiochAdapter);
        gvliverImages = (GridView) findViewById(R.id.gv_edit_image);
        mliverAdapter = new ImageAdapter(this);
        mliverAdapter.setType(1);
        gvliverImages.setAdapter(mliverAdapter);
    }

    private void setListeners() {
        btnAccpect.setOnClickListener(this);
        btnSupplementary.setOnClickListener(this);
        btnReferral.setOnClickListener(this);
        btnNotAccpect.setOnClickListener(this);
    }

    private void showAnswer(int type) {
        if (type == 1) {
            setCaseArrow(questionOneArrow, true);
            setCaseArrow(questionTwoArrow, true);
            setCaseArrow(questionThreeArrow, true);
            tvQuestionOne.setText("回答");
            tvQuestionTwo.setText("回答");
            tvQuestionThree.setText("回答");
            rootQuestionOne.setOnClickListener(this);
            rootQuestionTwo.setOnClickListener(this);
            rootQuestionThree.setOnClickListener(this);
            tvRight.setVisibility(View.VISIBLE);
        } else {
            setCaseArrow(questionOneArrow, false);
            setCaseArrow(questionTwoArrow, false);
            setCaseArrow(questionThreeArrow, false);
            if (mCaseHistory != null) {
                if (TextUtils.isEmpty(mCaseHistory.getAnswerOne())) {
                    rootAnswerOne.setVisibility(View.GONE);
                } else {
                    rootAnswerOne.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(mCaseHistory.getAnswerTwo())) {
                    rootAnswerTwo.setVisibility(View.GONE);
                } else {
                    rootAnswerTwo.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(mCaseHistory.getAnswerThree())) {
                    rootAnswerThree.setVisibility(View.GONE);
                } else {
                    rootAnswerThree.setVisibility(View.VISIBLE);
                }
            } else {
                rootAnswerOne.setVisibility(View.VISIBLE);
                rootAnswerTwo.setVisibility(View.VISIBLE);
                rootAnswerThree.setVisibility(View.VISIBLE);
            }
            tvQuestionOne.setText("");
            tvQuestionTwo.setText("");
            tvQuestionThree.setText("");
            tvRight.setVisibility(View.GONE);
        }
        rootDispose.setVisibility(View.GONE);
    }

    protected void updateView(CaseDeputy caseHistory) {
        rootDispose.setVisibility(View.GONE);
        rootPrice.setVisibility(View.VISIBLE);
        price = Integer.parseInt(caseHistory.getPrice());
        tvPrice.setText(String.format("%s元/次", price));
        if (!getIntent().getBooleanExtra("SETCALLTIME", false)) {
            if (2 == getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, -1) && getIntent().getBooleanExtra("CASEMANAGER", false)) {
                setSendButtonVisible(true);
            } else if (2 == getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, -1)
                    || !getIntent().getBooleanExtra("CASEMANAGER", false)) {
                if (caseHistory.getCaseStatus() == 0) {
                    rootDispose.setVisibility(View.VISIBLE);
                } else if (caseHistory.getCaseStatus() == 1 && caseType == 1) {
                    rootDispose.setVisibility(View.GONE);
                    setSendButtonVisible(true);
                    showAnswer(1);
                } else if (caseHistory.getCaseStatus() == 2 || caseHistory.getCaseStatus() == 3
                        || caseHistory.getCaseStatus() == 4) {
                    rootDispose.setVisibility(View.GONE);
                } else if (caseHistory.getCaseStatus() == 5 && caseType == 1) {
                    rootDispose.setVisibility(View.GONE);
                    showAnswer(2);
                } else if (caseHistory.getCaseStatus() == 8) {
                    rootDispose.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.in_root_question_one:
                startActivity("问题一回答", tvAnswerOneNext, 1001);
                break;
            case R.id.in_root_question_two:
                startActivity("问题二回答", tvAnswerTwoNext, 1002);
                break;
            case R.id.in_root_question_three:
                startActivity("问题三回答", tvAnswerThreeNext, 1003);
                break;
            case R.id.btn_doctor_accept:   //受理病历资料
                type = 1;
                showDialogApect();
                MobclickAgent.onEvent(NewLiverCaseHistoryActivity.this, "btn_doctor_accept");
                break;
            case R.id.btn_doctor_supplementary:   //补充
                type = 4;
                showDialogType(type);
                MobclickAgent.onEvent(NewLiverCaseHistoryActivity.this, "btn_doctor_supplementary");
                break;
            case R.id.btn_doctor_referral:    //转诊
                type = 3;
                startActivityForResult(
                        new Intent(NewLiverCaseHistoryActivity.this, SelectContactActivity.class)
                                .putExtra(ExtraKeys.EXTRA_TYPE, 3)
                                .putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, consultId), type);
                MobclickAgent.onEvent(NewLiverCaseHistoryActivity.this, "btn_doctor_referral");
                break;
            case R.id.btn_doctor_not_accept:  //不接受
                type = 2;
                showDialogType(type);
                MobclickAgent.onEvent(NewLiverCaseHistoryActivity.this, "btn_doctor_not_accept");
                break;
            default:
                break;
        }
    }

    private void onDisposeSuccess(Intent intent) {
        switch (type) {
            case 1://1提交回答
                showAnswer(1);
                break;
            case 2://2提交不接受原因
                intent.putExtra("CASE_HISTORY_TYPE", 2);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 3://3提交转诊
                intent.putExtra("CASE_HISTORY_TYPE", 3);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 4://4提交补充信息
                intent.putExtra("CASE_HISTORY_TYPE", 4);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void startActivity(String title, TextView tvContent, int requestCode) {
        if (tvContent != null) {
            Intent intent = new Intent(NewLiverCaseHistoryActivity.this, EditInfoActivity.class);
            intent.putExtra("title_key", title);
            intent.putExtra("str_content_key", tvContent.getText().toString());
            intent.putExtra(ExtraKeys.EXTRA_TYPE, 1);
            startActivityForResult(intent, requestCode);
        }
    }


    private void sendCaseHistory() {
        if (2 == getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE, -1)) {
            // 将病历信息返回给调用方
            Intent intent = new Intent();
            intent.putExtra(ExtraKeys.EXTRA_CASE_ID, mCaseHistory.getCaseId());
            intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, mCaseHistory.getConsultId());
            intent.putExtra(ExtraKeys.EXTRA_NAME, mCaseHistory.getRealName());
            intent.putExtra(ExtraKeys.EXTRA_GENDER, mCaseHistory.getGender());
            intent.putExtra(ExtraKeys.EXTRA_AGE, mCaseHistory.getAge());
            intent.putExtra(ExtraKeys.EXTRA_CASE_IMAGE, mCaseHistory.getAvatar());
            intent.putExtra(ExtraKeys.EXTRA_PRIME, mCaseHistory.getHistoryDes());
            intent.putExtra("CASE_HISTORY_TYPE", 0);
            // A case without a title goes by its case type's name, as its title line shows.
            String title = TextUtils.isEmpty(mCaseHistory.getTitle()) ? AppUtils.getCaseTypeName(caseType) : mCaseHistory.getTitle();
            if (title.contains("病历咨询病历")) {
                intent.putExtra(ExtraKeys.EXTRA_TYPE, MessageType.CASE_HISTORY.getValue());
            } else if (title.contains("电话咨询病历")) {
                intent.putExtra(ExtraKeys.EXTRA_TYPE, MessageType.CALL_HISTORY.getValue());
            } else if (title.contains("门诊加号病历")) {
                intent.putExtra(ExtraKeys.EXTRA_TYPE, MessageType.OUTPATIENT_PLUS.getValue());
            }
            setResult(RESULT_OK, intent);
            finish();

        } else {

            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            TextMessageBody txtBody = new TextMessageBody("病历回复");
            message.addBody(txtBody);
            message.setReceipt(userId);

            ImMessageHelper.setAttribute(message, "type", MessageType.CASE_HISTORY.getValue());
            ImMessageHelper.setAttribute(message, "name", mCaseHistory.getRealName());
            ImMessageHelper.setAttribute(message, "gender", String.valueOf(mCaseHistory.getGender()));
            ImMessageHelper.setAttribute(message, "age", String.valueOf(mCaseHistory.getAge()));
            ImMessageHelper.setAttribute(message, "caseHead", mCaseHistory.getAvatar());
            ImMessageHelper.setAttribute(message, "prime", mCaseHistory.getHistoryDes());
            ImMessageHelper.setAttribute(message, "caseId", caseId);
            ImMessageHelper.setAttribute(message, "consulationNumber", consultId);

            EMChatManager.getInstance().getConversation(userId).addMessage(message);

            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                @Override
                public void onSuccess() {
                    netWorkReply();
                }

                @Override
                public void onError(int i, String s) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToastShort(getString(R.string.send_fail));
                            tvRight.setEnabled(true);
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }


    private void netWorkAccept() {
        Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doDoctorAcceptConsult");
        intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, consultId);
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent result) {
                if (result.getStringExtra("business_status_code").equals("0")) {
                    if (caseType == 1) {
                        onDisposeSuccess(result);
                    } else {
                        result.putExtra("CASE_HISTORY_TYPE", type);
                        setResult(RESULT_OK, result);
                        finish();
                    }
                } else {
                    showToastShort(result.getStringExtra("business_status_msg"));
                }
            }
        });
    }

    private void netWorkButton(int type, final String info) {
        Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doDoctorDisposeConsult");
        intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, consultId);
        intent.putExtra(ExtraKeys.EXTRA_TYPE, type);
        if (type == 3) {
            intent.putExtra(ExtraKeys.EXTRA_INFO, transfUserId);
        } else {
            intent.putExtra(ExtraKeys.EXTRA_INFO, info);
        }
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent result) {
                if (result.getStringExtra("business_status_code").equals("0")) {
                    result.putExtra(ExtraKeys.EXTRA_INFO, info);
                    result.putExtra(ExtraKeys.EXTRA_TYPE, caseType);
                    onDisposeSuccess(result);
                } else {
                    showToastShort(result.getStringExtra("business_status_msg"));
                }
            }
        });
    }

    private void netWorkReply() {
        Intent intent = new Intent(DoctorUserLogic.class.getName() + ":doDoctorReplyConsult");
        intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER, consultId);
        intent.putExtra(ExtraKeys.EXTRA_ANSWERONE, tvAnswerOneNext.getText().toString());
        intent.putExtra(ExtraKeys.EXTRA_ANSWERTWO, tvAnswerTwoNext.getText().toString());
        intent.putExtra(ExtraKeys.EXTRA_ANSWERTHREE, tvAnswerThreeNext.getText().toString());
        sendAction(intent, new ActionCallback() {
            @Override
            public void callback(Intent result) {
                if (result.getStringExtra("business_status_code").equals("0")) {
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    showToastShort(result.getStringExtra("business_status_msg"));
                    tvRight.setEnabled(true);
                }
            }
        });
    }

    private String curUploadImageType;

    public synchronized String getCurUploadImageType() {
        return curUploadImageType;
    }

    public synchronized void setCurUploadImageType(String type) {
        curUploadImageType = type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String content = data.getStringExtra("str_key");
            switch (requestCode) {
                case 3:  //选择联系人返回ID
                    transfUserId = data.getStringExtra(ExtraKeys.EXTRA_USER_ID);
                    showDialogType(3);
                    break;
                case 1001:
                    setAnswerVisibility(content, 1001);
                    break;
                case 1002:
                    setAnswerVisibility(content, 1002);
                    break;
                case 1003:
                    setAnswerVisibility(content, 1003);
                    break;
                default:

                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setAnswerVisibility(String content, int type) {
        if (TextUtils.isEmpty(content)) {
            if (type == 1001) {
                tvQuestionOne.setText("回答");
                rootAnswerOne.setVisibility(View.GONE);
                tvAnswerOneNext.setText(content);
            } else if (type == 1002) {
                tvQuestionTwo.setText("回答");
                rootAnswerTwo.setVisibility(View.GONE);
                tvAnswerTwoNext.setText(content);
            } else if (type == 1003) {
                tvQuestionThree.setText("回答");
                rootAnswerThree.setVisibility(View.GONE);
                tvAnswerThreeNext.setText(content);
            }
        } else {
            if (type == 1001) {
                rootAnswerOne.setVisibility(View.VISIBLE);
                tvQuestionOne.setText("修改");
                tvAnswerOneNext.setText(content);
            } else if (type == 1002) {
                tvQuestionTwo.setText("修改");
                rootAnswerTwo.setVisibility(View.VISIBLE);
                tvAnswerTwoNext.setText(content);
            } else if (type == 1003) {
                tvQuestionThree.setText("修改");
                rootAnswerThree.setVisibility(View.VISIBLE);
                tvAnswerThreeNext.setText(content);
            }
        }
    }

    private void showDialogApect() {
        final LoAlertDialog alertDialog = new LoAlertDialog(this);
        alertDialog.setContentView(R.layout.dialog_case_apect);
        TextView tvTitle = (TextView) alertDialog.findViewById(R.id.dialog_tv_title_name);
        TextView tvTime = (TextView) alertDialog.findViewById(R.id.dialog_tv_content);
        Button btnOK = (Button) alertDialog.findViewById(R.id.dialog_case_ok);
        Button btnNO = (Button) alertDialog.findViewById(R.id.dialog_case_cancel);
        String typeStr = "";
        String timeStr = "";
        if (caseType == 1) {
            typeStr = "病历咨询";
            String createTime = CommonUtils.formatTime(time);
            timeStr = String.format("病历咨询创建时间\n%s\n病历咨询%s/次", createTime, price + "");
        } else if (caseType == 2) {
            typeStr = "电话咨询";
            timeStr = String.format("电话咨询预约时间\n%s\n电话咨询%s/次", time, price + "");
        } else if (caseType == 3) {
            typeStr = "门诊加号";
            timeStr = String.format("门诊加号时间%s\n门诊加号%s/次", time, price + "");
        }
        tvTitle.setText(String.format("您是否确认受理该病人的%s", typeStr));
        tvTime.setText(timeStr);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                netWorkAccept();
            }
        });
        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void showDialogType(final Integer type) {
        final LoAlertDialog alertDialog = new LoAlertDialog(this);
        alertDialog.setContentView(R.layout.dialog_send_message);
        TextView tvTitle = (TextView) alertDialog.findViewById(R.id.dialog_tv_title_name);
        final EditText etContent = (EditText) alertDialog.findViewById(R.id.dialog_et_content);
        Button btnOK = (Button) alertDialog.findViewById(R.id.dialog_case_ok);
        Button btnNO = (Button) alertDialog.findViewById(R.id.dialog_case_cancel);
        if (type == 4) {
            tvTitle.setText("您缺少的信息为:");
        } else if (type == 2) {
            tvTitle.setText("对不起,我无法接受您得咨询的原因:");
        } else if (type == 3) {
            tvTitle.setText("转诊信息为:");
        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netWorkButton(type, etContent.getText().toString());
                alertDialog.dismiss();
            }
        });
        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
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


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        userId = getIntent().getStringExtra(ExtraKeys.EXTRA_USER_ID);
        consultId = getIntent().getStringExtra(ExtraKeys.EXTRA_CONSULT_NUMBER);
        String selections = "consult_id =? AND ower_id =? ";
        String[] paramUser = new String[]{consultId, UserUtils.getUserId()};
        String sortOrder = null;
        if (LOADER_ID_CASE_HISTORY == id) {
            return new CursorLoader(this, DBUtils.getInstance(this).getUri
                    (LiverCaseHistory.class), null, selections, paramUser, sortOrder);
        } else if (LOADER_ID_CASE_DEPUTY == id) {
            return new CursorLoader(this, DBUtils.getInstance(this).getUri(CaseDeputy.class),
                    null, selections, paramUser, sortOrder);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null && data.moveToFirst()) {
            if (LOADER_ID_CASE_HISTORY == loader.getId()) {
                updateView(DBUtils.getInstance(this).getObjFromCursor(data, LiverCaseHistory.class));
            } else if (LOADER_ID_CASE_DEPUTY == loader.getId()) {
                updateView(DBUtils.getInstance(this).getObjFromCursor(data, CaseDeputy.class));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    @Override
    protected void onStop() {
        if (this.isFinishing() && !this.isChangingConfigurations()) {
            getSupportLoaderManager().destroyLoader(LOADER_ID_CASE_HISTORY);
            getSupportLoaderManager().destroyLoader(LOADER_ID_CASE_DEPUTY);
        }
        super.onStop();
    }
}
