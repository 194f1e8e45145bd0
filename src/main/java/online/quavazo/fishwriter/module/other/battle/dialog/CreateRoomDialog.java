/*
 * Shows a form for a typing battle room, fills it from the values last saved in SpUtil, and checks
 * the entered numbers on confirm. When the checks pass, it saves the values back, hands a
 * RoomConfig to the listener and dismisses. The constructor builds all views and handlers, so the
 * dialog is ready once it is created. The listener is read only at confirm time, so it may be set
 * after construction. If no listener is set, the settings are still saved and the dialog still
 * closes.
 */
package online.quavazo.fishwriter.module.other.battle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import me.zhouzhuo810.magpiex.utils.NumberUtil;
import me.zhouzhuo810.magpiex.utils.SimpleUtil;
import me.zhouzhuo810.magpiex.utils.SpUtil;

import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.util.toast.MyToastUtil;

public class CreateRoomDialog extends Dialog {

    public final Context context;
    public OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(RoomConfig config);
    }

    /**
     * Plain holder passed to OnConfirmListener; the confirm handler fills every field from input
     * that has passed the checks.
     */
    public static class RoomConfig {
        public String mode;
        public int target;
        public int maxUsers;
        public String password;
        public boolean isPublic;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public CreateRoomDialog(Context context) {
        super(context, R.style.TypingBattleDialog);
        this.context = context;
        initView();
    }

    public final void initView() {
        setContentView(R.layout.dialog_add_typing_room);
        setCancelable(true);

        View mRootView = findViewById(R.id.add_typing_room_root);
        SimpleUtil.scaleView(mRootView);

        // 控件获取
        RadioGroup rgMode = findViewById(R.id.rgMode);
        TextView tvTargetTitle = findViewById(R.id.tvTargetTitle);
        EditText etTarget = findViewById(R.id.etTarget);
        EditText etMaxUsers = findViewById(R.id.etMaxUsers);
        EditText etPassword = findViewById(R.id.etPassword);
        TextView btnConfirm = findViewById(R.id.btnConfirm);
        TextView btnCancel = findViewById(R.id.btnCancel);

        // 模式选择切换
        rgMode.setOnCheckedChangeListener((group, checkedId) -> {
            // The goal is stored per mode under the key prefix plus the mode text: word mode reads
            // pin_zi_goalcount and time mode reads pin_zi_goaltime, the same keys written on
            // confirm. A stored value of 0 or below leaves the field as it is.
            String key = "pin_zi_goal" + (checkedId == R.id.rbWordMode ? "count" : "time");
            int savedGoal = SpUtil.getInt(key);
            if (savedGoal > 0) {
                etTarget.setText(String.valueOf(savedGoal));
            }
            if (checkedId == R.id.rbWordMode) {
                tvTargetTitle.setText("拼字目标(字)");
                etTarget.setHint("200～20000字");
            } else {
                tvTargetTitle.setText("拼字目标(分钟)");
                etTarget.setHint("10～720分钟");
            }
        });

        // 读取缓存配置
        String lastMode = SpUtil.getString("pin_zi_mode", "count");
        String lastPwd = SpUtil.getString("pin_zi_pwd");
        int lastMaxUsers = SpUtil.getInt("pin_zi_max_users");
        int lastGoal = SpUtil.getInt("pin_zi_goal" + lastMode);

        // The listener above is set before this check, so a change of selection here also updates
        // the title, hint and goal for the restored mode. Any stored mode other than count selects
        // the time mode.
        rgMode.check("count".equals(lastMode) ? R.id.rbWordMode : R.id.rbTimeMode);
        etPassword.setText(lastPwd);
        if (lastGoal > 0) etTarget.setText(String.valueOf(lastGoal));
        if (lastMaxUsers > 0) etMaxUsers.setText(String.valueOf(lastMaxUsers));

        // 取消
        btnCancel.setOnClickListener(v -> dismiss());

        // 确认
        btnConfirm.setOnClickListener(v -> {
            String targetStr = etTarget.getText().toString();
            String usersStr = etMaxUsers.getText().toString();
            if (TextUtils.isEmpty(targetStr)) {
                MyToastUtil.showToastTop("请填写拼字目标");
                return;
            }
            if (TextUtils.isEmpty(usersStr)) {
                MyToastUtil.showToastTop("请填写房间最大人数");
                return;
            }
            // The mode is read again from the checked button, so it matches what the user sees now
            // rather than the cached value.
            String mode = rgMode.getCheckedRadioButtonId() == R.id.rbWordMode ? "count" : "time";
            int target = NumberUtil.toInteger(targetStr);
            int maxUsers = NumberUtil.toInteger(usersStr);

            // Ranges are inclusive and depend on the mode. A count target of 150 is rejected and
            // 200 passes; a time target of 720 passes and 721 is rejected. Each failed check shows
            // a toast and returns with the dialog still open.
            if ("count".equals(mode)) {
                if (target < 200 || target > 20000) {
                    MyToastUtil.showToastTop("码字目标必须在200～20000字");
                    return;
                }
            } else {
                if (target < 10 || target > 720) {
                    MyToastUtil.showToastTop("码字目标必须在10～720分钟");
                    return;
                }
            }

            // Room size must be 2 to 50 inclusive. It is checked after the target, so only the
            // first failing check is reported.
            if (maxUsers < 2 || maxUsers > 50) {
                MyToastUtil.showToastTop("最大人数必须在2～50人");
                return;
            }

            // 组装配置
            RoomConfig config = new RoomConfig();
            config.mode = mode;
            config.target = target;
            config.maxUsers = maxUsers;
            config.password = etPassword.getText().toString();
            // isPublic is always true here and is saved under its own key.
            config.isPublic = true;

            // 保存缓存
            SpUtil.putString("pin_zi_mode", config.mode);
            SpUtil.putString("pin_zi_pwd", config.password);
            SpUtil.putInt("pin_zi_max_users", config.maxUsers);
            SpUtil.putInt("pin_zi_goal" + config.mode, config.target);
            SpUtil.putBoolean("pin_zi_is_public", config.isPublic);

            // 回调
            if (listener != null) {
                listener.onConfirm(config);
            }
            dismiss();
        });
    }
}
