/*
 * Robolectric tests for a customer's order detail screen and the screens its menu rows start.
 * openDetail answers the order's menu request, builds a two-item home list through the home
 * binder, clicks the second item to capture the intent, and builds CustomerDetailActivityV2 from
 * it. Each test then taps a menu row by title and builds the follow-on activity from the captured
 * intent with buildActivity and setup, since a started intent is only recorded, not run. It
 * registers that screen's answers first and asserts on rendered text, request paths, methods and
 * form bodies, toasts and the next started intent.
 */
package com.peltebex.halozhuge.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.baserooter.webview.ShareWebViewActivity;
import com.peltebex.halozhuge.detail.RemotePDFActivity;
import com.peltebex.halozhuge.homepage.bean.CustomerHomeItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import okhttp3.mockwebserver.RecordedRequest;

import java.util.Arrays;

import app.binder.CustomerHomeBinder;

/** A customer's order (home customer row → CustomerDetailActivityV2) and the screens its menu rows open. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailActivityV2Test {
    /**
     * JUnit 4 creates a new instance for each test method, so this support object and its recorded
     * requests belong to one test only.
     */
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    /** The detail of order o1 with these menu rows, opened from the second customer row of the home list. */
    private CustomerDetailActivityV2 openDetail(String rowsJson) throws Exception {
        // The first menu group takes the rows passed in and a second group with an empty list
        // follows, so every test's rows are rendered under the first group title.
        backend.answer("/market/travel/order/alt5/o1/customer/menu", "{\"travel_order\":{\"id\":\"o1\",\"chance_id\":\"c1\","
                + "\"hotel_name\":\"金茂酒店\",\"hall_name\":\"宴会厅\",\"date\":\"2025-10-01\",\"customer_name\":\"张三\",\"status\":\"4\"},"
                + "\"menu\":[{\"title\":\"订单信息\",\"list\":" + rowsJson + "},{\"title\":\"其他\",\"list\":[]}]}");
        // A first item with another id and month sits before the target so that the click at
        // adapter position 1 has to pick out o1 and not the first entry.
        CustomerHomeItem other = new CustomerHomeItem();
        other.id = "o0";
        other.month = "九月";
        CustomerHomeItem row = new CustomerHomeItem();
        row.id = "o1";
        row.hotel_name = "金茂酒店";
        row.customer_name = "张三";
        row.status = "1";
        row.month = "十月";
        // startedBy shows the rows in a host activity, performs the click on the holder at adapter
        // position 1, and returns the intent that click started.
        Intent intent = ScreenTestSupport.startedBy(host -> ScreenTestSupport.showRows(host, Arrays.asList(other, row),
                CustomerHomeItem.class, new CustomerHomeBinder()).findViewHolderForAdapterPosition(1).itemView.performClick());
        // setup runs the lifecycle through create, start and resume, which is where the detail
        // screen asks for its menu.
        CustomerDetailActivityV2 activity = Robolectric.buildActivity(CustomerDetailActivityV2.class, intent).setup().get();
        // A menu request for o1 confirms that the item at adapter position 1 was the o1 row and
        // that its id reached the request path.
        assertNotNull(backend.request("/market/travel/order/alt5/o1/customer/menu"));
        return activity;
    }

    /** Taps the menu row with this title and returns the screen it started. */
    private static Intent tapRow(Activity activity, String title) throws Exception {
        ScreenTestSupport.tapRow(activity, title);
        // getNextStartedActivity removes the intent it returns, so a second call after the same
        // tap would find nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheOrderAndItsMenuAndOpensThePickupBooking() throws Exception {
        // Only the first row carries a share block; its web address is what the tap must forward.
        CustomerDetailActivityV2 activity = openDetail("[{\"title\":\"接机预约\",\"page\":\"pickup\",\"action\":\"show\","
                + "\"share\":{\"h5_url\":\"https://h5.example.com/pickup\",\"h5_title\":\"接机\"}},"
                + "{\"title\":\"服务评价\",\"page\":\"hotel_score\",\"action\":\"create\"}]");
        assertNotNull(ScreenTestSupport.waitForText(activity, "服务评价"));
        // The title joins the order date and customer name with a spaced dash.
        assertEquals("2025-10-01 - 张三", activity.titleView.getText().toString());
        TextView pickup = ScreenTestSupport.waitForText(activity, "接机预约");
        // With the action show, the row's right-hand label gets the text asserted here.
        assertEquals("查看", ((TextView) ScreenTestSupport.rowOf(pickup).findViewById(R.id.tv_right)).getText().toString());

        Intent next = tapRow(activity, "接机预约");
        assertEquals(ShareWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The row's share address is passed on as the WEB_SITE extra of the web view screen.
        assertEquals("https://h5.example.com/pickup", next.getStringExtra(ShareWebViewActivity.WEB_SITE));
    }

    @Test
    public void selfServiceAppointmentSendsTheCountsLoadedFromTheServer() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"自助预约到店\",\"page\":\"customer_self_reserve\",\"action\":\"create\"},"
                + "{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"}]");
        // The cached counts of two and one, and the remark, must be loaded before the screen's
        // first assertions, so they are answered before the tap.
        backend.answer("/market/travel/order/base/o1/dress/cache", "{\"cache\":{\"dress_num\":\"2\",\"suits_num\":\"1\",\"remark\":\"下午到店\"}}");
        AutoAppointmentActivity activity = Robolectric.buildActivity(AutoAppointmentActivity.class, tapRow(detail, "自助预约到店")).setup().get();

        assertNotNull(ScreenTestSupport.waitForText(activity, "2套"));
        assertEquals("1套", activity.tvSuit.getText().toString());
        ScreenTestSupport.tap(activity.tvWeddingDress);
        // The picked index 2 turns the dress label from two sets to three, the value later sent as
        // dress_num.
        ScreenTestSupport.pickOption(2);
        assertEquals("3套", activity.tvWeddingDress.getText().toString());
        ScreenTestSupport.tap(activity.tvSubmit);
        ScreenTestSupport.confirmMaterialDialog();
        // POST with an empty path takes the first POST recorded, and the next line pins which path
        // that was.
        RecordedRequest submit = backend.request("POST", "");
        assertEquals("/market/travel/order/base/o1/dress/cache", submit.getPath());
        String body = ScreenTestSupport.formOf(submit);
        // The body carries the changed dress count together with the untouched suit count and the
        // remark loaded from the cache, so loaded values are sent back unchanged.
        assertTrue(body, body.contains("dress_num=3") && body.contains("suits_num=1") && body.contains("remark=下午到店"));
    }

    @Test
    public void contractsListAndCreatingOneForTheBrideOpensItsSignPage() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"免责合同\",\"page\":\"disclaimer_contract\",\"action\":\"show\"},"
                + "{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"}]");
        // Only contract k1 has a file address, and the two customer roles differ so each row's
        // role label can be checked.
        backend.answer("/market/travel/order/alt7/o1/contracts", "{\"list\":[{\"id\":\"k1\",\"type\":\"烟花免责\",\"customer_role\":\"groom\","
                + "\"disclaimer_file_url\":\"https://files.example.com/k1.pdf\"},{\"id\":\"k2\",\"type\":\"场地免责\",\"customer_role\":\"bride\"}]}");
        backend.answer("/market/travel/order/alt7/o1/contract/type", "{\"list\":[{\"name\":\"烟花免责\"},{\"name\":\"场地免责\"}]}");
        backend.answer("/market/travel/order/alt3/o1/disclaimer/contract", "{\"id\":\"k3\"}");
        backend.answer("/market/travel/order/alt3/o1/disclaimer/sign/url", "{\"sign_url\":\"https://sign.example.com/k3\",\"share\":{\"h5_title\":\"签署\"}}");
        ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class, tapRow(detail, "免责合同")).setup().get();

        TextView signed = ScreenTestSupport.waitForText(list, "烟花免责 - 新郎");
        // The bride's label is asserted with two spaces before the dash, unlike the groom's, so
        // each role's exact text is pinned.
        assertNotNull(ScreenTestSupport.waitForText(list, "场地免责  - 新娘"));
        // Tapping the row whose contract has a file address opens the PDF screen with that address
        // as its url extra.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(signed));
        Intent pdf = shadowOf(list).getNextStartedActivity();
        assertEquals(RemotePDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://files.example.com/k1.pdf", pdf.getStringExtra("url"));

        ScreenTestSupport.tap(list.tvCreate);
        CreateContractActivity create = Robolectric.buildActivity(CreateContractActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertNotNull(backend.request("/market/travel/order/alt7/o1/contract/type"));
        // The contract types load asynchronously, and picking before both entries arrive would
        // choose from a short list.
        ScreenTestSupport.waitFor(() -> create.typeList.size() == 2);
        ScreenTestSupport.tap(create.typeView);
        ScreenTestSupport.pickOption(1);
        ScreenTestSupport.tap(create.personView);
        // Index 1 in each picker selects the second type and the bride role, which the form body
        // below must carry.
        ScreenTestSupport.pickOption(1);
        assertEquals("新娘", create.personView.getText().toString());
        ScreenTestSupport.tap(create.submitView);
        String body = ScreenTestSupport.formOf(backend.request("/market/travel/order/alt3/o1/disclaimer/contract"));
        assertTrue(body, body.contains("type=场地免责") && body.contains("customer_role=bride"));
        // The id k3 returned by the create call is reused as contract_id for the sign address,
        // tying the create and sign steps in that order.
        assertEquals("k3", backend.request("/market/travel/order/alt3/o1/disclaimer/sign/url").getRequestUrl().queryParameter("contract_id"));
        ScreenTestSupport.waitFor(create::isFinishing);
        // The sign page is started before or as the create screen finishes, and it receives the
        // sign address from the answer above.
        Intent sign = shadowOf(create).getNextStartedActivity();
        assertEquals("https://sign.example.com/k3", sign.getStringExtra(ShareWebViewActivity.WEB_SITE));
    }

    @Test
    public void markingTheOrderRiskySendsLevelAndReasonAndReloadsTheOrder() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"风险订单\",\"page\":\"order_risk\",\"action\":\"create\"},"
                + "{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"}]");
        CreateRiskOrderActivity activity = Robolectric.buildActivity(CreateRiskOrderActivity.class, tapRow(detail, "风险订单")).setup().get();

        ScreenTestSupport.tap(activity.levelLayout);
        // Index 1 shows the second level, and the body later sends status=2, so the level index
        // plus one becomes the status value.
        ScreenTestSupport.pickOption(1);
        assertEquals("二级", activity.levelText.getText().toString());
        activity.remarkInput.setText("客户投诉");
        ScreenTestSupport.tap(activity.submitButton);
        ScreenTestSupport.confirmMaterialDialog();
        RecordedRequest risk = backend.request("/market/travel/order/alt3/o1/risk");
        // The risk mark goes out as PUT, not POST, so a match by path alone would not prove the
        // method.
        assertEquals("PUT", risk.getMethod());
        String body = ScreenTestSupport.formOf(risk);
        assertTrue(body, body.contains("risk_remark=客户投诉") && body.contains("status=2"));
        assertTrue(ScreenTestSupport.waitFor(activity::isFinishing));
        // Two or more menu requests mean the first load from openDetail plus at least one reload
        // after the risk screen closed.
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream()
                .filter(r -> r.getPath().startsWith("/market/travel/order/alt5/o1/customer/menu")).count() >= 2));
    }

    @Test
    public void progressTimelineShowsTheStepsAndCompletesOne() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"进度时间轴\",\"page\":\"timeline\",\"action\":\"show\"},"
                + "{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"}]");
        // One step is done and the other is marked current; only the current step's status view is
        // tapped below.
        backend.answer("/market/travel/order/alt10/o1/timeline", "{\"title\":\"距婚礼30天\",\"timeline\":["
                + "{\"title\":\"提交问卷\",\"status\":\"1\",\"event\":\"question\"},{\"title\":\"确认婚礼流程\",\"status\":\"0\",\"event\":\"flow_confirm\",\"is_current\":\"1\"}]}");
        ProgressTimeLineActivity activity = Robolectric.buildActivity(ProgressTimeLineActivity.class, tapRow(detail, "进度时间轴")).setup().get();

        assertNotNull(ScreenTestSupport.waitForText(activity, "提交问卷"));
        assertEquals("距婚礼30天", activity.timeView.getText().toString());
        backend.answer("/market/travel/order/alt10/o1/timeline", "{\"timeline\":[]}"); // the step done, the reload comes back empty
        // The status view is found inside the current step's own row, so the completion goes out
        // for that step's event.
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(activity, "确认婚礼流程")).findViewById(R.id.tv_status));
        ScreenTestSupport.confirmMaterialDialog();
        RecordedRequest done = backend.request("POST", "");
        assertEquals("/market/travel/order/alt10/o1/timeline", done.getPath());
        // The completion posts the step's event value, flow_confirm for the current step.
        assertTrue(ScreenTestSupport.formOf(done).contains("event=flow_confirm"));
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream() // the order reloads
                .filter(r -> r.getPath().startsWith("/market/travel/order/alt5/o1/customer/menu")).count() >= 2));
        // the timeline reloads empty: the page in the list's place, with room and no old step
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(activity, "暂无数据"));
        assertNull(ScreenTestSupport.findText(activity.getWindow().getDecorView(), "提交问卷"));
    }

    /** Taps the right-hand button (OK) of the latest CommonTextDialog. */
    private static void confirmText() {
        // The tap's follow-up work is posted to the main looper; idling it lets that work run
        // before the caller asserts on requests.
        ScreenTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addOnReceiptsStartAnApprovalAndOpenADetail() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"二销加订\",\"page\":\"second_receipt\",\"action\":\"show\"},"
                + "{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"}]");
        // is_create set to 1 makes the create button available, and the two entries differ in
        // amount and status.
        backend.answer("/market/travel/order/alt6/second", "{\"is_create\":\"1\",\"list\":[{\"id\":\"r1\",\"title\":\"增补灯光\",\"amount\":\"300\",\"status\":\"1\",\"user\":\"王五\"},"
                + "{\"id\":\"r2\",\"title\":\"视频制作\",\"amount\":\"800\",\"status\":\"0\",\"user\":\"王五\"}]}");
        // The detail answer sits under the id of the second entry, which is the row tapped later.
        backend.answer("/market/travel/order/alt6/second/r2", "{\"title\":\"视频制作\",\"amount\":\"800\",\"last_date\":\"2025-09-01\","
                + "\"order\":{\"chance_id\":\"c1\",\"customer_name\":\"张三\",\"date\":\"2025-10-01\",\"hotel_name\":\"金茂酒店\"},"
                + "\"item\":[{\"title\":\"成片\",\"subtitle\":\"1部\"},{\"title\":\"花絮\",\"subtitle\":\"1部\"}]}");
        ReceiptAddListActivity list = Robolectric.buildActivity(ReceiptAddListActivity.class, tapRow(detail, "二销加订")).setup().get();

        // The list request carries the order's chance id, which was loaded by the detail screen.
        assertEquals("c1", backend.request("/market/travel/order/alt6/second").getRequestUrl().queryParameter("chance_id"));
        TextView second = ScreenTestSupport.waitForText(list, "视频制作");
        assertNotNull(ScreenTestSupport.waitForText(list, "800元"));
        ScreenTestSupport.tap(list.createButton);
        confirmText();
        // Starting the approval posts the chance id once the text dialog is confirmed.
        RecordedRequest approve = backend.request("/market/travel/order/alt6/second/approve");
        assertTrue(ScreenTestSupport.formOf(approve).contains("chance_id=c1"));
        assertTrue(ScreenTestSupport.waitFor(() -> "钉钉审批信息".equals(ShadowToast.getTextOfLatestToast())));

        ScreenTestSupport.tap(ScreenTestSupport.rowOf(second));
        ReceiptAddDetailActivity receipt = Robolectric.buildActivity(ReceiptAddDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The receipt header joins chance id and customer name with a bare dash.
        assertNotNull(ScreenTestSupport.waitForText(receipt, "c1-张三"));
        // The deadline label is a fixed prefix followed by last_date.
        assertEquals("最晚付款日：2025-09-01", receipt.deadlineView.getText().toString());
        assertFalse(receipt.payTagView.isShown()); // no pay_time: not paid, no tag
        assertNotNull(ScreenTestSupport.waitForText(receipt, "花絮"));
    }

    @Test
    public void middleReceiptShowsThePaymentAccountsAndSetsTheStagesAmount() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"中期款\",\"page\":\"middle_receipt\",\"action\":\"show\"},"
                + "{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"}]");
        // approve_status is -1 and is_pay is 0, which is the unpaid state that still allows
        // setting the stage amount.
        String receipt = "{\"approve_status\":\"-1\",\"is_pay\":\"0\",\"share\":{\"h5_url\":\"https://h5.example.com/pay\"},"
                + "\"travel_order\":{\"chance_id\":\"c1\",\"customer_name\":\"张三\",\"date\":\"2025-10-01\",\"hotel_name\":\"金茂酒店\"},"
                + "\"paid_list\":{\"title\":\"已收款\",\"list\":[]},\"should_pay_list\":{\"title\":\"应收款\","
                + "\"list\":{\"title\":\"中期款\",\"subtitle\":\"2025-09-01前\",\"amount\":\"5000\"}},"
                + "\"pay_account_arr\":[{\"title\":\"对公账户\",\"list\":[]},{\"title\":\"微信收款\",\"list\":[]}]}";
        backend.answer("/market/travel/order/alt6/o1/middle/receipt", receipt);
        ReceiptStageActivity stage = Robolectric.buildActivity(ReceiptStageActivity.class, tapRow(detail, "中期款")).setup().get();

        ScreenTestSupport.shown(ScreenTestSupport.waitForText(stage, "微信收款"));
        assertFalse(stage.findViewById(R.id.iv_pay_tag).isShown()); // is_pay 0: not paid yet
        ScreenTestSupport.tap(stage.findViewById(R.id.tv_setting_amount));
        // The amount dialog is the latest dialog right after the tap, so its views are found
        // there.
        Dialog amount = ShadowDialog.getLatestDialog();
        ((TextView) amount.findViewById(R.id.edit_price)).setText("4000");
        // The replace changes only approve_status, as no other value in the JSON is the quoted -1,
        // so the reload after submitting sees status 0.
        backend.answer("/market/travel/order/alt6/o1/middle/receipt", receipt.replace("\"-1\"", "\"0\"")); // the request is under way
        ScreenTestSupport.tap(amount.findViewById(R.id.tv_sure));
        String body = ScreenTestSupport.formOf(backend.request("POST", "/market/travel/order/alt6/o1/receipt"));
        // The middle receipt submits as step 1 with the typed amount of 4000.
        assertTrue(body, body.contains("step=1") && body.contains("amount=4000"));

        // forwarding the request: the share dialog's second target (WeCom) is on screen and answers
        assertTrue(ScreenTestSupport.waitFor(() -> stage.findViewById(R.id.tv_recall_amount).isShown()));
        assertTrue(stage.findViewById(R.id.tv_transmit).isEnabled());
        ScreenTestSupport.tap(stage.findViewById(R.id.tv_transmit));
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "企业微信")));
        // In the test environment the target app is not installed, so choosing it ends in this
        // toast instead of a share.
        assertEquals("请先安装企业微信", ScreenTestSupport.latestToast());
    }

    @Test
    public void orderSettingsSendTheChosenPhotoSelection() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"},"
                + "{\"title\":\"进度时间轴\",\"page\":\"timeline\",\"action\":\"show\"}]");
        // The loaded settings hold status 0 and values for photo count, early delivery and remark
        // that must be echoed back unchanged.
        backend.answer("/market/planner/customer/image/status", "{\"status\":\"0\",\"photo_num\":\"30\",\"image_early_delivery\":\"1\","
                + "\"is_auth\":\"2\",\"photographer_remark\":\"多拍合影\",\"cameraman_remark\":\"\"}");
        ScreenTestSupport.tap(detail.moreWhiteButton); // at the top of the page the title bar is gone and its white more button shows
        com.peltebex.halozhuge.detail.OrderSettingActivity settings = Robolectric.buildActivity(
                com.peltebex.halozhuge.detail.OrderSettingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        // The settings screen asks for the image status with the order id o1 as its id query.
        assertEquals("o1", backend.request("/market/planner/customer/image/status").getRequestUrl().queryParameter("id"));
        assertNotNull(ScreenTestSupport.waitForText(settings, "多拍合影"));
        ScreenTestSupport.tap(settings.findViewById(R.id.ll_choose));
        // Index 1 in the chooser sets status to 1, the only field in the saved body that differs
        // from the loaded one.
        ScreenTestSupport.pickOption(1);
        ScreenTestSupport.tap(settings.topBarRightTitle);
        confirmText();
        // POST with an empty path takes the first POST recorded, the save of these settings.
        String body = ScreenTestSupport.formOf(backend.request("POST", ""));
        assertTrue(body, body.contains("status=1") && body.contains("photo_num=30") && body.contains("image_early_delivery=1")
                && body.contains("photographer_remark=多拍合影"));
        assertTrue(ScreenTestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void plannerQuestionnaireListsQuestionsAndSavesTheGuestCount() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"策划师问卷\",\"page\":\"planner_question\",\"cate\":\"planner\",\"action\":\"show\"},"
                + "{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"}]");
        // The share entry comes back disabled and the enable endpoint answers 1, so creating a
        // questionnaire has to go through the enable step.
        backend.answer("/market/travel/order/o1/question", "{\"is_create\":\"1\",\"share\":[{\"title\":\"策划问卷\",\"is_enable\":\"0\","
                + "\"share\":{\"h5_url\":\"https://h5.example.com/q?id=1\"}}],"
                + "\"travel_order_question\":[{\"title\":\"策划\",\"list\":[{\"id\":\"q1\",\"title\":\"婚礼风格问卷\"},{\"id\":\"q2\",\"title\":\"仪式流程问卷\"}]}]}");
        backend.answer("/market/travel/order/v2/o1/question/share/enable", "{\"enable\":\"1\"}");
        com.peltebex.halozhuge.detail.qanda.QandAListActivity questions = Robolectric.buildActivity(
                com.peltebex.halozhuge.detail.qanda.QandAListActivity.class, tapRow(detail, "策划师问卷")).setup().get();

        // The row's cate value planner is sent as supplier_type.
        assertEquals("planner", backend.request("/market/travel/order/o1/question").getRequestUrl().queryParameter("supplier_type"));
        assertNotNull(ScreenTestSupport.waitForText(questions, "婚礼风格问卷"));
        assertNotNull(ScreenTestSupport.waitForText(questions, "仪式流程问卷"));
        assertEquals("创建问卷", ((TextView) ScreenTestSupport.shown(questions.createButton)).getText().toString());
        ScreenTestSupport.tap(questions.createButton);
        Dialog input = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) input.findViewById(R.id.edit_price)).setText("120");
        ScreenTestSupport.tap(input.findViewById(R.id.tv_sure));
        RecordedRequest save = backend.request("/market/travel/order/alt/o1/person/num");
        assertEquals("PUT", save.getMethod());
        // The typed count 120 goes out as person_num in a PUT.
        assertTrue(ScreenTestSupport.formOf(save).contains("person_num=120"));
        // not the overall questionnaire: no groom or bride to pick, the share itself opens
        assertTrue(ScreenTestSupport.waitFor(() -> questions.shareDialogV2 != null));

        // a pull that finds no questionnaire shows the page in the list's place, with room and no old row
        backend.answer("/market/travel/order/o1/question", "{\"travel_order_question\":[]}");
        // The pull starts from an existing row in the list, so the refresh acts on that list.
        ScreenTestSupport.pullDown(ScreenTestSupport.findText(questions.recyclerView, "婚礼风格问卷"));
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(questions, "暂无数据"));
        assertNull(ScreenTestSupport.findText(questions.getWindow().getDecorView(), "婚礼风格问卷"));
    }

    @Test
    public void customerSchedulesShowTheBookingsAndCeremonyMusicCanBeRecalled() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"},"
                + "{\"title\":\"仪式音乐\",\"page\":\"wedding_music\",\"action\":\"show\",\"share\":{\"h5_url\":\"https://h5.example.com/music\"}}]");
        // Two booking groups are returned: service bookings with two entries, and car bookings
        // with only a title, which must still show.
        backend.answer("/market/travel/order/base/o1/reserve/together", "[{\"type\":\"service_reserve\",\"title\":\"服务预约\",\"list1\":["
                + "{\"title\":\"试婚纱\",\"record\":[{\"id\":\"r1\",\"reserve_date\":\"2025-09-01 10:00\",\"user_name\":\"王策划\",\"info\":{\"remark\":\"带两套\"},\"order\":{\"date\":\"2025-10-01\",\"hotel_name\":\"金茂酒店\"}}]},"
                + "{\"title\":\"试妆\",\"record\":[{\"id\":\"r2\",\"reserve_date\":\"2025-09-08 14:00\",\"user_name\":\"王策划\",\"info\":{\"remark\":\"带两套\"},\"order\":{\"date\":\"2025-10-01\",\"hotel_name\":\"金茂酒店\"}}]}]},"
                + "{\"type\":\"guest_car_reserve\",\"title\":\"用车预约\"}]");
        CustomerAppointListActivity schedules = Robolectric.buildActivity(CustomerAppointListActivity.class, tapRow(detail, "客户预约")).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(schedules, "用车预约"));
        assertNotNull(ScreenTestSupport.waitForText(schedules, "试婚纱"));
        assertNotNull(ScreenTestSupport.waitForText(schedules, "2025-09-01 10:00"));

        // Picture requests to the mock server are answered, so the cover load below can be seen as
        // a request.
        backend.answerPictures();
        // Only the first song's cover points at the mock server; the second has none, and its
        // cover view must still work as a button.
        backend.answer("/market/travel/order/alt8/o1/music", "{\"list\":[{\"cate_id\":\"1\",\"cate_name\":\"入场\",\"list\":[{\"id\":\"m1\",\"music_name\":\"婚礼进行曲\","
                + "\"music_cover\":\"" + backend.server.url("/img/m1.png") + "\",\"music_path\":\"https://audio.example.com/m1.mp3\",\"music_duration\":180}]},"
                + "{\"cate_id\":\"2\",\"cate_name\":\"交换戒指\",\"list\":[{\"id\":\"m2\",\"music_name\":\"今天你要嫁给我\",\"music_path\":\"https://audio.example.com/m2.mp3\",\"music_duration\":200}]}]}");
        MusicListActivity music = Robolectric.buildActivity(MusicListActivity.class, tapRow(detail, "仪式音乐")).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(music, "今天你要嫁给我"));
        assertNotNull(ScreenTestSupport.waitForText(music, "入场"));
        assertNotNull(backend.request("/img/m1.png"));
        // a song's cover, loaded or not, is its play/pause button
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.example.com/m1.mp3"), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.example.com/m2.mp3"), new ShadowMediaPlayer.MediaInfo(200000, 0));
        // Rows are looked up again on every use because a play state change can rebind the list
        // and move views.
        java.util.function.Function<String, View> row = song -> ScreenTestSupport.rowOf(ScreenTestSupport.findText(music.getWindow().getDecorView(), song));
        ScreenTestSupport.tap(row.apply("婚礼进行曲").findViewById(R.id.iv_cover));
        assertTrue(ScreenTestSupport.waitFor(() -> music.mediaPlayer.isPlaying()));
        assertTrue(row.apply("婚礼进行曲").findViewById(R.id.iv_play).isSelected());
        // Tapping a second song moves playback and the selected mark to it and clears the first
        // song's mark, so only one song is selected at a time.
        ScreenTestSupport.tap(row.apply("今天你要嫁给我").findViewById(R.id.iv_cover));
        assertTrue(ScreenTestSupport.waitFor(() -> music.mediaPlayer.isPlaying() && "m2".equals(music.currentItem.id)));
        assertTrue(row.apply("今天你要嫁给我").findViewById(R.id.iv_play).isSelected());
        assertFalse(row.apply("婚礼进行曲").findViewById(R.id.iv_play).isSelected());
        // Tapping the playing song's cover again pauses it and clears its mark.
        ScreenTestSupport.tap(row.apply("今天你要嫁给我").findViewById(R.id.iv_cover));
        assertFalse(music.mediaPlayer.isPlaying());
        assertFalse(row.apply("今天你要嫁给我").findViewById(R.id.iv_play).isSelected());
        backend.answer("/market/travel/order/alt8/o1/music", "{\"list\":[]}"); // recalled: no music left
        // The recall sends DELETE on the music path after the material dialog is confirmed.
        ScreenTestSupport.tap(music.tv_confirm);
        ScreenTestSupport.confirmMaterialDialog();
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream().anyMatch(r -> "DELETE".equals(r.getMethod())
                && r.getPath().equals("/market/travel/order/alt8/o1/music"))));
        assertTrue(ScreenTestSupport.waitFor(() -> backend.requests.stream() // the order reloads
                .filter(r -> r.getPath().startsWith("/market/travel/order/alt5/o1/customer/menu")).count() >= 2));
        // the list reloads empty: the page in the list's place, with room and no old row
        ScreenTestSupport.shown(ScreenTestSupport.waitForShownText(music, "暂无数据"));
        assertNull(ScreenTestSupport.findText(music.getWindow().getDecorView(), "今天你要嫁给我"));
    }

    @Test
    public void aHostBookingTakingTheRowOfACancelledDressBookingShowsNoTraffic() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"},"
                + "{\"title\":\"服务评价\",\"page\":\"hotel_score\",\"action\":\"create\"}]");
        // The host booking is used in both answers, so the same entry shows before and after the
        // cancel.
        String host = "{\"title\":\"司仪见面\",\"record\":[{\"id\":\"r2\",\"order_type_str\":\"司仪\",\"reserve_date\":\"2025-09-08 14:00\",\"user_name\":\"王策划\","
                + "\"info\":{\"remark\":\"带流程单\"},\"order\":{\"chance_id\":\"c1\",\"customer_name\":\"张三\",\"date\":\"2025-10-01\",\"hotel_name\":\"金茂酒店\"}}]}";
        // The dress booking alone carries is_own, traffic info and has_trip 0, which give its row
        // a traffic line and a new-trip button.
        backend.answer("/market/travel/order/base/o1/reserve/together", "[{\"type\":\"service_reserve\",\"title\":\"服务预约\",\"list1\":["
                + "{\"title\":\"试婚纱\",\"record\":[{\"id\":\"r1\",\"order_type_str\":\"礼服\",\"reserve_date\":\"2025-09-01 10:00\",\"user_name\":\"王策划\",\"is_own\":\"1\","
                + "\"traffic_info\":\"飞机 MU5301\",\"has_trip\":\"0\",\"info\":{\"remark\":\"带两套\"},"
                + "\"order\":{\"chance_id\":\"c1\",\"customer_name\":\"张三\",\"date\":\"2025-10-01\",\"hotel_name\":\"金茂酒店\"}}]}," + host + "]}]");
        CustomerAppointListActivity schedules = Robolectric.buildActivity(CustomerAppointListActivity.class, tapRow(detail, "客户预约")).setup().get();
        View dress = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(schedules, "试婚纱"));
        assertNotNull(ScreenTestSupport.waitForText(schedules, "飞机 MU5301"));
        assertNotNull(ScreenTestSupport.waitForText(schedules, "新建行程"));

        // cancelled, the dress booking leaves the list and the host booking takes its row
        backend.answer("/market/travel/order/base/o1/reserve/together", "[{\"type\":\"service_reserve\",\"title\":\"服务预约\",\"list1\":[" + host + "]}]");
        // The reload answer is swapped before the tap, so the reload that follows the cancel sees
        // only the host booking.
        ScreenTestSupport.tap(dress.findViewById(R.id.tv_cancel_review));
        RecordedRequest cancel = backend.request("DELETE", "/market/travel/order/dress/r1/cancel");
        // The reload must be a GET recorded after the cancel DELETE, proving the list refreshes
        // only once the cancel was sent.
        assertNotNull(backend.requestAfter(cancel, "GET", "/market/travel/order/base/o1/reserve/together"));
        assertTrue(ScreenTestSupport.waitFor(() -> ScreenTestSupport.findText(schedules.getWindow().getDecorView(), "试婚纱") == null));
        TextView hostTitle = ScreenTestSupport.waitForText(schedules, "司仪见面");
        assertSame(dress, ScreenTestSupport.rowOf(hostTitle)); // the list reuses the row view
        // Because the row view is reused, its traffic section has to be hidden again and neither
        // the traffic text nor the new-trip button may stay from the dress binding.
        assertEquals(View.GONE, ScreenTestSupport.rowOf(hostTitle).findViewById(R.id.ll_traffic).getVisibility());
        assertNull(ScreenTestSupport.findText(schedules.getWindow().getDecorView(), "MU5301"));
        assertNull(ScreenTestSupport.findText(schedules.getWindow().getDecorView(), "新建行程"));
    }

    @Test
    public void aFreeSlotAmongTheBookingsShowsItsHintAndTime() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"}]");
        // The first entry has an empty record list with a type and a time, which the list shows as
        // a free slot rather than a booking.
        backend.answer("/market/travel/order/base/o1/reserve/together", "[{\"type\":\"service_reserve\",\"title\":\"服务预约\",\"list1\":["
                + "{\"title\":\"试妆\",\"type\":\"make_up\",\"time\":\"14:00\",\"record\":[]},"
                + "{\"title\":\"试婚纱\",\"record\":[{\"id\":\"r1\",\"reserve_date\":\"2025-09-01 10:00\",\"user_name\":\"王策划\",\"info\":{},\"order\":{\"date\":\"2025-10-01\",\"hotel_name\":\"金茂酒店\"}}]}]}]");
        CustomerAppointListActivity schedules = Robolectric.buildActivity(CustomerAppointListActivity.class, tapRow(detail, "客户预约")).setup().get();
        View free = ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(schedules, "该时段可预约试妆")); // its bind read the empty record and crashed
        assertNotNull(ScreenTestSupport.findText(free, "试妆"));
        // The free slot row shows both the service title and the slot time.
        assertNotNull(ScreenTestSupport.findText(free, "14:00"));
    }

    @Test
    public void videoScriptsListTheOrdersScriptsAndCreateACameraScriptFromTheChosenOptions() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"影像脚本\",\"page\":\"video_script\",\"action\":\"create\"},"
                + "{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"}]");
        // is_create 1 makes the create button show, and the options answer holds two radio fields
        // of two items each.
        backend.answer("/market/zeus/scripts", "{\"is_create\":\"1\",\"list\":[{\"id\":\"s1\",\"title\":\"摄像脚本 v1\"},{\"id\":\"s2\",\"title\":\"摄影脚本 v1\"}]}");
        backend.answer("/market/zeus/options", "[{\"field\":\"aerial\",\"title\":\"是否航拍\",\"type\":\"radio\",\"item\":[{\"label\":\"是\",\"value\":\"是\"},{\"label\":\"否\",\"value\":\"否\"}]},"
                + "{\"field\":\"follow\",\"title\":\"是否跟拍\",\"type\":\"radio\",\"item\":[{\"label\":\"是\",\"value\":\"是\"},{\"label\":\"否\",\"value\":\"否\"}]}]");
        backend.answer("/market/zeus/script", "{\"url\":\"https://h5.example.com/script?id=9\",\"share\":{\"h5_title\":\"影像脚本\"}}");
        com.peltebex.halozhuge.detail.qanda.QandAListActivity scripts = Robolectric.buildActivity(
                com.peltebex.halozhuge.detail.qanda.QandAListActivity.class, tapRow(detail, "影像脚本")).setup().get();
        // The script list request carries the order's chance id.
        assertEquals("c1", backend.request("/market/zeus/scripts").getRequestUrl().queryParameter("chance_id"));
        assertNotNull(ScreenTestSupport.waitForText(scripts, "摄影脚本 v1"));
        assertEquals("创建影像脚本", scripts.createButton.getText().toString());

        ScreenTestSupport.tap(scripts.createButton);
        ImageScriptCreateActivityV2 create = Robolectric.buildActivity(ImageScriptCreateActivityV2.class,
                shadowOf(scripts).getNextStartedActivity()).setup().get();
        // The create screen asks for the camera option set through the type query.
        assertNotNull(backend.request("/market/zeus/options?type=camera"));
        ScreenTestSupport.waitFor(() -> create.cameraBean != null); // the camera page's options, the page shown
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(create, "是否航拍")).findViewById(R.id.tv_value));
        // Index 0 takes the first item of the aerial field and index 1 later takes the second item
        // of the follow field; the body must show those two values.
        ScreenTestSupport.pickOption(0);
        Thread.sleep(650); // past the fast-click guard
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(ScreenTestSupport.waitForText(create, "是否跟拍")).findViewById(R.id.tv_value));
        ScreenTestSupport.pickOption(1);
        ScreenTestSupport.tap(create.submitView);
        RecordedRequest submit = backend.request("POST", "");
        assertEquals("/market/zeus/script", submit.getPath());
        String body = ScreenTestSupport.formOf(submit);
        // The body carries the chance id, both chosen values under their field names, and the
        // camera type.
        assertTrue(body, body.contains("chance_id=c1") && body.contains("aerial=是") && body.contains("follow=否") && body.contains("type=camera"));
        assertTrue(ScreenTestSupport.waitFor(create::isFinishing));
        Intent share = shadowOf(create).getNextStartedActivity();
        // The web page address comes from the url field of the create answer.
        assertEquals("https://h5.example.com/script?id=9", share.getStringExtra(ShareWebViewActivity.WEB_SITE));
    }

    @Test
    public void hotelInvoicePhotosShowAndAnotherIsUploadedAndBouquetPhotosAreAskedFor() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"酒店发票\",\"page\":\"invoice_hotel\",\"action\":\"show\",\"images\":["
                + "{\"path\":\"https://img.example.com/i1.jpg\",\"width\":\"800\",\"height\":\"600\"},{\"path\":\"https://img.example.com/i2.jpg\",\"width\":\"800\",\"height\":\"600\"}]},"
                + "{\"title\":\"手捧花\",\"page\":\"bridal_bouquet\",\"action\":\"create\"}]");
        // The invoice row's two images are passed on to the photo viewer.
        CustomePhotoViewActivity photos = Robolectric.buildActivity(CustomePhotoViewActivity.class, tapRow(detail, "酒店发票")).setup().get();

        // The counter shows the first photo out of the two passed in.
        assertTrue(ScreenTestSupport.waitFor(() -> "1/2".equals(photos.tvCount.getText().toString())));
        assertEquals(2, photos.photoPaths.size());
        assertEquals(View.VISIBLE, photos.tvConUpload.getVisibility());
        backend.answerUploads();
        ScreenTestSupport.pickPhotos(photos, photos.tvConUpload, "photo.jpg");
        // requestWith finds the POST under alt7 whose body holds the key of upload 0, the invoice
        // photo just picked.
        assertNotNull(backend.requestWith("POST", "/market/travel/order/alt7", backend.upload(0).get("key")));

        FlowerImageUploadActivity flowers = Robolectric.buildActivity(FlowerImageUploadActivity.class, tapRow(detail, "手捧花")).setup().get();
        assertEquals("请输入胸花数量", String.valueOf(flowers.corsageNumInput.getHint()));
        assertEquals("请输入手腕花数量", String.valueOf(flowers.wristFlowerNumInput.getHint()));
        flowers.corsageNumInput.setText("2");
        flowers.wristFlowerNumInput.setText("2");
        // Counts alone do not pass: without the bouquet photo the screen toasts and sends nothing.
        ScreenTestSupport.tap(flowers.submitButton);
        assertEquals("请上传手捧花", ScreenTestSupport.latestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA); // the flower picker asks for it
        // Three more uploads follow the invoice upload, so the uploads are numbered 1 for the
        // bouquet, 2 for the corsage and 3 for the wrist flower photo.
        ScreenTestSupport.pickPhotos(flowers, flowers.uploadView1, "bouquet.jpg");
        ScreenTestSupport.pickPhotos(flowers, flowers.uploadView2, "corsage.jpg");
        ScreenTestSupport.pickPhotos(flowers, flowers.uploadView3, "wrist.jpg");
        Thread.sleep(650); // past the submit button's fast-click guard
        ScreenTestSupport.tap(flowers.submitButton);
        // The save is found by its corsage count of two, and its wrist images list must hold the
        // key of upload 3.
        String saved = ScreenTestSupport.formOf(backend.requestWith("POST", "/market/travel/order/alt7", "corsage_num=2"));
        assertTrue(saved, saved.contains("wrist_images=[{") && saved.contains(backend.upload(3).get("key")));
        assertTrue(ScreenTestSupport.waitFor(flowers::isFinishing));
    }

    @Test
    public void outdoorPhotoPlaceOpensTheChosenServiceWhoseSelectionIsCancelledAndVideoPlays() throws Exception {
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"外景地\",\"page\":\"outer_photo_place\",\"action\":\"show\",\"tips\":\"椰梦长廊\"},"
                + "{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"}]");
        // The first place has two halls with s1 chosen, and the second has none; s1 is the service
        // opened below.
        backend.answer("/crm/travel/order/outer/place", "{\"order\":{\"date\":\"2025-10-01\",\"hotel_name\":\"金茂酒店\"},\"list\":["
                + "{\"id\":\"t1\",\"name\":\"海边\",\"hall\":[{\"id\":\"s1\",\"name\":\"椰梦长廊\",\"is_choose\":\"1\"},{\"id\":\"s2\",\"name\":\"天涯海角\",\"is_choose\":\"0\"}]},"
                + "{\"id\":\"t2\",\"name\":\"森林\",\"hall\":[]}]}");
        // The service's image list ends with a video item, which becomes the last entry in the
        // screen's list.
        backend.answer("/market/travel/destination/service/s1", "{\"id\":\"s1\",\"name\":\"椰梦长廊外景\",\"hotel_name\":\"三亚湾\",\"min_price\":\"3000\","
                + "\"picture\":[{\"path\":\"https://img.example.com/c1.jpg\",\"width\":800,\"height\":600},{\"path\":\"https://img.example.com/c2.jpg\",\"width\":800,\"height\":600}],"
                + "\"introduction_picture\":[{\"path\":\"https://img.example.com/a.jpg\",\"width\":800,\"height\":600}],"
                + "\"service_img_arr\":[{\"path\":\"https://img.example.com/b.jpg\",\"width\":800,\"height\":600},"
                + "{\"type\":\"video\",\"path\":\"https://img.example.com/v.jpg\",\"url\":\"https://video.example.com/v.mp4\"}]}");
        com.peltebex.halozhuge.progress.ExternalSiteSelectionListActivity places = Robolectric.buildActivity(
                com.peltebex.halozhuge.progress.ExternalSiteSelectionListActivity.class, tapRow(detail, "外景地")).setup().get();
        // The place list request carries the order's chance id.
        assertEquals("c1", backend.request("/crm/travel/order/outer/place").getRequestUrl().queryParameter("chance_id"));
        assertNotNull(ScreenTestSupport.waitForText(places, "天涯海角"));
        // The list keeps its select button hidden (ExternalSiteSelectionListActivity.bindViews); the chosen
        // service opens as that button would open it.
        com.peltebex.halozhuge.detail.service.ServiceDetailActivity.start(places, "s1", "1", "c1", "0");
        com.peltebex.halozhuge.detail.service.ServiceDetailActivity service = Robolectric.buildActivity(
                com.peltebex.halozhuge.detail.service.ServiceDetailActivity.class, shadowOf(places).getNextStartedActivity()).setup().get();

        assertNotNull(ScreenTestSupport.waitForText(service, "椰梦长廊外景"));
        TextView cancel = service.findViewById(R.id.tv_comfirm);
        // An already chosen service shows the cancel label on its confirm button.
        assertEquals("取消选择", cancel.getText().toString());
        ScreenTestSupport.tap(cancel);
        confirmText();
        // The cancel posts id with the value c1, the fourth argument passed to start.
        assertTrue(ScreenTestSupport.formOf(backend.request("/market/travel/destination/service/cancel")).contains("id=c1"));
        // After the cancel succeeds the button is hidden.
        assertTrue(ScreenTestSupport.waitFor(() -> cancel.getVisibility() == View.GONE));

        // Scrolling to the last item lets the list create its holder; the loop idles the looper up
        // to 50 times until that holder is laid out.
        service.recyclerView.scrollToPosition(service.items.size() - 1);
        View video = null;
        for (int i = 0; i < 50 && video == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = service.recyclerView.findViewHolderForAdapterPosition(service.items.size() - 1);
            if (holder != null) video = holder.itemView;
        }
        // If no holder appeared within 50 rounds, video stays null and the tap below fails the
        // test.
        ScreenTestSupport.tap(video);
        Intent play = shadowOf(service).getNextStartedActivity();
        assertEquals(com.peltebex.halozhuge.detail.service.VideoActivity.class.getName(), play.getComponent().getClassName());
        // setup checks that the video screen can be built and run from the intent the tap started.
        Robolectric.buildActivity(com.peltebex.halozhuge.detail.service.VideoActivity.class, play).setup();
    }

    @Test
    public void aSignedContractsPdfIsDownloadedToTheCacheAndShown() throws Exception {
        // The file address points at the mock server, so the download is a real request that can
        // be asserted.
        String pdfUrl = backend.server.url("/files/k1.pdf").toString();
        CustomerDetailActivityV2 detail = openDetail("[{\"title\":\"免责合同\",\"page\":\"disclaimer_contract\",\"action\":\"show\"},"
                + "{\"title\":\"客户预约\",\"page\":\"customer_reserve\",\"action\":\"show\"}]");
        backend.answer("/market/travel/order/alt7/o1/contracts", "{\"list\":[{\"id\":\"k1\",\"type\":\"烟花免责\",\"customer_role\":\"groom\","
                + "\"disclaimer_file_url\":\"" + pdfUrl + "\"},{\"id\":\"k2\",\"type\":\"场地免责\",\"customer_role\":\"bride\",\"disclaimer_file_url\":\"" + pdfUrl + "\"}]}");
        // The body is put straight into the answers map as plain text instead of JSON.
        backend.answers.put("/files/k1.pdf", "%PDF-1.4 contract");
        ContractListActivity list = Robolectric.buildActivity(ContractListActivity.class, tapRow(detail, "免责合同")).setup().get();
        ScreenTestSupport.tapRow(list, "烟花免责 - 新郎");
        com.peltebex.halozhuge.detail.RemotePDFActivity pdf = Robolectric.buildActivity(com.peltebex.halozhuge.detail.RemotePDFActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // The PDF screen's title is the contract type of the tapped row.
        assertEquals("烟花免责", pdf.topBarCenterTitle.getText().toString());
        java.io.File local = new java.io.File(pdf.localPath);
        // the downloader posts its callbacks with a delay, so the looper's clock runs on
        for (int i = 0; i < 250 && !local.exists(); i++) {
            // The wait is bounded at 250 rounds of 20 ms, about five seconds on both the looper
            // clock and the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNotNull(backend.request("/files/k1.pdf"));
        assertTrue(local.getPath(), local.exists());
        // The download must be stored under the app's cache directory.
        assertTrue(local.getPath().startsWith(pdf.getCacheDir().getPath()));
    }
}
