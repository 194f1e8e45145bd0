package online.quavazo.fishwriter.module.other;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import me.zhouzhuo810.magpiex.utils.DateUtil;
import online.quavazo.fishwriter.R;
import online.quavazo.fishwriter.ServerTest;
import online.quavazo.fishwriter.data.db.ObjectBox;
import online.quavazo.fishwriter.module.count.data.box.WriteDayRecordBox;
import online.quavazo.fishwriter.module.count.data.dao.WriteDayRecordDao;
import online.quavazo.fishwriter.module.other.fish.FishActivity;
import online.quavazo.fishwriter.module.other.fish.FishRankingActivity;
import online.quavazo.fishwriter.module.other.task.DailyTaskActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The koi pet, its ranking and the daily tasks, with the app's server (its stand-in) keeping score. */
public class KoiPetTest extends ServerTest {

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void openingSignsInAndFeedingGrowsTheKoi() {
        String id = signIn("koi@mail.example");
        // 20 g of food on the server before the screen opens.
        server.fish(id).put("fishFood", 20L);
        FishActivity act = start(FishActivity.class, null);
        // Opening the screen signs in for the day by itself: the server counts one sign-in and the
        // bar shows 5 of 20 experience.
        await(() -> "今日已签到".equals(text(act, R.id.tv_sign)));
        assertEquals(1, server.fish(id).get("signGetTimes"));
        assertEquals("5 / 20", text(act, R.id.tv_exp));

        act.findViewById(R.id.tv_eat_food).performClick();
        Dialog feed = ShadowDialog.getLatestDialog();
        ((EditText) feed.findViewById(R.id.et_content)).setText("15");
        feed.findViewById(R.id.tv_right).performClick();
        // Feeding 15 of 20 g leaves 5 g; with 5 of 20 experience already, the bar fills and the
        // koi shows level 2 with 0 of 40.
        await(() -> "5 g".equals(text(act, R.id.tv_fish_food)));
        assertEquals("2 / 100 (鱼苗)", text(act, R.id.tv_fish_level));
        assertEquals("0 / 40", text(act, R.id.tv_exp));

        // more than is left in the tank
        act.findViewById(R.id.tv_eat_food).performClick();
        feed = ShadowDialog.getLatestDialog();
        ((EditText) feed.findViewById(R.id.et_content)).setText("6");
        feed.findViewById(R.id.tv_right).performClick();
        await(() -> "鱼粮不足".equals(toast()));
        // Asking for 6 g when 5 g are left is refused, and the server still holds 5 g.
        assertEquals(5L, server.fish(id).get("fishFood"));
    }

    @Test
    public void rankingShowsMyPlace() {
        String other = server.addAccount("top@mail.example", "x");
        // Another account whose fish age of 30 ranks it above the new signed-in account, so mine
        // is second and the list has both rows.
        server.fish(other).put("fishAge", 30);
        signIn("koi@mail.example");
        FishRankingActivity act = start(FishRankingActivity.class, null);
        await(() -> "我的排名：第2名".equals(text(act, R.id.tv_my_ranking)));
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.rv_ranking)).getAdapter().getItemCount());
    }

    @Test
    public void claimTheFoodOfADoneTaskOncePerDay() {
        String id = signIn("koi@mail.example");
        WriteDayRecordBox day = WriteDayRecordDao.getDay(DateUtil.formatDate(new Date(), "yyyy-MM-dd"));
        day.setWriteCharCount(1200);
        day.setRealWriteDuration(400000);
        // Today's record gets 1200 characters and 400000 ms of writing, stored straight into the
        // box so the task screen finds the first task done.
        ObjectBox.get().boxFor(WriteDayRecordBox.class).put(day);

        DailyTaskActivity act = start(DailyTaskActivity.class, null);
        RecyclerView rv = act.findViewById(R.id.rv_task);
        // Waits for more than one row, so row 0 exists before its claim button is tapped.
        await(() -> rv.getChildCount() > 1);
        rv.getChildAt(0).findViewById(R.id.tv_get).performClick();
        await(() -> text(act, R.id.tv_today_data).endsWith("当前鱼粮：1g"));
        assertEquals(1L, server.fish(id).get("fishFood"));
        TextView get = rv.getChildAt(0).findViewById(R.id.tv_get);
        assertEquals("已领取奖励", get.getText().toString());
        assertEquals(1, WriteDayRecordDao.getDay(DateUtil.formatDate(new Date(), "yyyy-MM-dd")).getHasGetTask01());

        // A second claim on the same day is refused with a toast.
        get.performClick();
        idle();
        assertEquals("任务一今日已领取过了哦～", toast());
    }
}
