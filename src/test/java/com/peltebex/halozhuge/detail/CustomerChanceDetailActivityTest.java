/*
 * Robolectric tests of the customer (chance) detail screen and of each screen its buttons and
 * top-right menu start, all run against the ScreenTestSupport backend. Most tests go through
 * openChance, which stubs chance c9 with a sale status plus extra JSON and opens it from a pushed
 * link. The menu helper then taps a popup item and returns the captured intent, and the test
 * builds that screen itself from it. The form tests first check the empty-choice toast, then fill
 * the pickers and photos, and expect a POST carrying the uploaded file's key before the form
 * finishes.
 */
package com.peltebex.halozhuge.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.customer.DepositCollectionActivity;
import com.peltebex.halozhuge.customer.RefundIntentionPriceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

/** A customer (customer list row or banner → CustomerChanceDetailActivity) and the screens its buttons and menu open. */
@RunWith(RobolectricTestRunner.class)
public class CustomerChanceDetailActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void showsTheCustomerOfTheChance() throws Exception {
        // A minimal detail answer: only the name, the phone and sale_status, which is enough for
        // the phone to show.
        backend.answer("/chance/detail/c9", "{\"customer_name\":\"张三\",\"phone\":\"13800000000\",\"sale_status\":\"1\"}");
        CustomerChanceDetailActivity activity = ScreenTestSupport.open(CustomerChanceDetailActivity.class,
                host -> CustomerChanceDetailActivity.launch(host, "c9"));

        assertNotNull(backend.request("/chance/detail/c9"));
        assertNotNull(ScreenTestSupport.waitForText(activity, "13800000000"));
    }

    /** Chance c9, accepted and owned by the user, in this sale status, opened from a pushed customer_detail link. */
    private CustomerChanceDetailActivity openChance(String saleStatus, String moreJson) throws Exception {
        // moreJson is spliced in just before the closing brace, so it must be empty or start with
        // a comma. wechat_confirm_image_status defaults to 1 unless the caller passes its own,
        // because with 0 the detail screen finishes and opens the proof form. For example,
        // openChance("2", ",\"is_allow_submit_intention_price\":\"1\"") ends in
        // ...,"wechat_confirm_image_status":"1","is_allow_submit_intention_price":"1"}.
        backend.answer("/chance/detail/c9", "{\"id\":\"c9\",\"title\":\"张三 婚礼咨询\",\"customer_name\":\"张三\",\"phone\":\"13800000000\","
                + "\"is_owner\":\"1\",\"sale_status\":\"" + saleStatus + "\",\"accept_time\":\"2025-08-01 10:00\",\"intention_date\":\"2025-10-01\","
                + "\"time_period_str\":\"晚间\",\"sale_phone\":[\"13900000001\",\"13900000002\"]"
                + (moreJson.contains("wechat_confirm_image_status") ? "" : ",\"wechat_confirm_image_status\":\"1\"") + moreJson + "}");
        CustomerChanceDetailActivity activity = ScreenTestSupport.open(CustomerChanceDetailActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"customer_detail\",\"id\":\"c9\"}"));
        // Waiting for the phone text makes sure the detail answer has landed before any test taps.
        assertNotNull(ScreenTestSupport.waitForText(activity, "13800000000"));
        return activity;
    }

    /** Opens the top-right menu and taps the item with this id; returns the screen it started. */
    private static Intent menu(CustomerChanceDetailActivity activity, int itemId) {
        // Only the latest popup window is searched, which is the menu just opened.
        ScreenTestSupport.tap(activity.topBarRightImage);
        ScreenTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(itemId));
        // getNextStartedActivity takes the intent off Robolectric's queue, so each menu call
        // yields only the screen that this tap started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void chanceFromAPushShowsTheCustomerAndDialsThroughTheChosenSalesPhone() throws Exception {
        CustomerChanceDetailActivity activity = openChance("1", "");
        assertEquals("张三", ((TextView) ScreenTestSupport.shown(activity.findViewById(R.id.tv_name))).getText().toString());

        // The call endpoint answers with the number to dial, which differs from both the
        // customer's phone and the sales phones.
        backend.answer("/chance/follow/c9/phone", "{\"phone\":\"95000123\"}");
        ScreenTestSupport.tap(activity.findViewById(R.id.ll_phone));
        Dialog phones = ShadowDialog.getLatestDialog();
        // A one-element array lets the lambda keep the row it finds, because a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        ScreenTestSupport.waitFor(() -> (row[0] = ScreenTestSupport.findText(phones.getWindow().getDecorView(), "13900000002")) != null);
        ScreenTestSupport.tap(ScreenTestSupport.rowOf(row[0]));
        // The second of the two sales lines is the one tapped, and it goes out as sale_phone.
        assertEquals("13900000002", backend.request("/chance/follow/c9/phone").getRequestUrl().queryParameter("sale_phone"));
        // The dial intent starts only after the call request is answered, hence the wait.
        ScreenTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(String.valueOf(dial), Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95000123", dial.getDataString());
    }

    @Test
    public void refundOfIntentionMoneyNeedsAReasonAndShowsTheChosenReasonsLabel() throws Exception {
        CustomerChanceDetailActivity detail = openChance("3", "");
        backend.answer("/market/sale/chance/intention/back/remark", "{\"list\":[{\"value\":\"1\",\"label\":\"婚期取消\"},{\"value\":\"2\",\"label\":\"选择他家\"}]}");
        RefundIntentionPriceActivity refund = Robolectric.buildActivity(RefundIntentionPriceActivity.class,
                menu(detail, R.id.ll_refund)).setup().get();
        assertNotNull(backend.request("/market/sale/chance/intention/back/remark"));
        // Both reasons must be loaded before the empty-reason check, so the toast comes from the
        // missing choice and not from an empty list.
        ScreenTestSupport.waitFor(() -> refund.reasonList.size() == 2);

        ScreenTestSupport.tap(refund.submitView);
        assertEquals("请选择退款原因", ScreenTestSupport.latestToast());
        // The guard stops the submit before any request reaches the refund endpoint.
        assertNull(backend.request("/market/sale/chance/v1/alt"));

        ScreenTestSupport.tap(refund.reasonLayout);
        ScreenTestSupport.pickOption(1);
        // Option 1 is the second reason, so its label shows rather than its value 2.
        assertEquals("选择他家", refund.reasonView.getText().toString());
        ScreenTestSupport.tap(refund.findViewById(R.id.ll_refund_way));
        // Refund way option 2 is expected to be one that hides the account field.
        ScreenTestSupport.pickOption(2);
        assertEquals(View.GONE, refund.findViewById(R.id.ll_account).getVisibility()); // only offline ways ask for an account
        backend.answerUploads();
        ScreenTestSupport.pickPhotos(refund, refund.imageView, "evidence.jpg");
        Thread.sleep(650); // past the submit button's fast-click guard
        ScreenTestSupport.tap(refund.submitView);
        // The POST must contain the first upload's key, which shows the picked photo went up
        // before the form was sent.
        assertNotNull(backend.requestWith("POST", "/market/sale/chance/v1/alt", backend.upload(0).get("key")));
        assertTrue(ScreenTestSupport.waitFor(refund::isFinishing));
    }

    @Test
    public void aRefundCertificateSmallEnoughToStayUncompressedIsStillUploaded() throws Exception {
        CustomerChanceDetailActivity detail = openChance("3", "");
        backend.answer("/market/sale/chance/intention/back/remark", "{\"list\":[{\"value\":\"1\",\"label\":\"婚期取消\"}]}");
        RefundIntentionPriceActivity refund = Robolectric.buildActivity(RefundIntentionPriceActivity.class,
                menu(detail, R.id.ll_refund)).setup().get();
        // The one reason has to be loaded before index 0 can be picked.
        ScreenTestSupport.waitFor(() -> refund.reasonList.size() == 1);
        ScreenTestSupport.tap(refund.reasonLayout);
        ScreenTestSupport.pickOption(0);
        ScreenTestSupport.tap(refund.findViewById(R.id.ll_refund_way));
        ScreenTestSupport.pickOption(2);
        backend.answerUploads();
        // a photo under the compressor's 100 KB floor comes back from the gallery uncompressed and uncropped
        ScreenTestSupport.pickPhotos(refund, refund.imageView, false, "small.jpg");
        Thread.sleep(650); // past the submit button's fast-click guard
        ScreenTestSupport.tap(refund.submitView);
        // This is the same check as on the compressed path: the small file still goes up, and its
        // key reaches the form.
        assertNotNull(backend.requestWith("POST", "/market/sale/chance/v1/alt", backend.upload(0).get("key")));
        assertTrue(ScreenTestSupport.waitFor(refund::isFinishing));
    }

    @Test
    public void closingAChanceAsInvalidNeedsAReasonThenSendsItWithTheRemarkAndUploadsThePhotos() throws Exception {
        CustomerChanceDetailActivity detail = openChance("2", "");
        // The fail reasons carry their text under title rather than label, and the row is tapped
        // by that text.
        backend.answer("/market/sale/chance/option/fail", "{\"list\":[{\"value\":\"11\",\"title\":\"联系不上\"},{\"value\":\"12\",\"title\":\"已在他家预订\"}]}");
        ChanceSetFailActivity fail = Robolectric.buildActivity(ChanceSetFailActivity.class, menu(detail, R.id.ll_delete)).setup().get();

        // Submitting with no reason picked only shows a toast.
        ScreenTestSupport.tap(fail.submitButton);
        assertEquals("请选择无效理由~", ScreenTestSupport.latestToast());
        ScreenTestSupport.tapRow(fail, "已在他家预订");
        fail.remarkEdit.setText("客户已签约别家");
        Thread.sleep(650); // past the submit button's fast-click guard
        ScreenTestSupport.tap(fail.submitButton);
        // The form must carry the picked reason's value 12 rather than its title, along with the
        // typed remark.
        String body = ScreenTestSupport.formOf(backend.request("/market/sale/chance/set/fail/v2"));
        assertTrue(body, body.contains("chance_id=c9") && body.contains("option_id=12") && body.contains("remark=客户已签约别家"));
        assertTrue(ScreenTestSupport.waitFor(fail::isFinishing));

        // With an evidence photo the photo goes up first (a Qiniu upload token is asked for).
        ChanceSetFailActivity again = Robolectric.buildActivity(ChanceSetFailActivity.class, menu(detail, R.id.ll_delete)).setup().get();
        ScreenTestSupport.tapRow(again, "联系不上");
        // The grid must have laid out a child before that child can be tapped to pick photos.
        ScreenTestSupport.waitFor(() -> again.photoRecyclerView.getChildCount() > 0);
        backend.answerUploads();
        ScreenTestSupport.pickPhotos(again, again.photoRecyclerView.getChildAt(0), "evidence.jpg");
        // One picked photo gives two items, so the list holds one entry besides the photo.
        assertEquals(2, again.photoItems.size());
        ScreenTestSupport.tap(again.submitButton);
        // An upload token request is expected before the form POST.
        assertNotNull(backend.request("/market/qiniu/token"));
        assertNotNull(backend.requestWith("POST", "/market/sale/chance/set/fail/v2", backend.upload(0).get("key")));
        assertTrue(ScreenTestSupport.waitFor(again::isFinishing));
    }

    @Test
    public void depositCollectionShowsTheQrCodeUntilPaidThenThePoster() throws Exception {
        CustomerChanceDetailActivity detail = openChance("2", "");
        backend.answerPictures();
        // The code URL points at the mock server, so fetching the picture shows up as a recorded
        // request.
        backend.answer("/market/sale/chance/receipt/v2/c9", "{\"status\":\"0\",\"code_url\":\"" + backend.server.url("/img/qr.png") + "\"}");
        DepositCollectionActivity deposit = Robolectric.buildActivity(DepositCollectionActivity.class,
                menu(detail, R.id.ll_deposit_collection)).setup().get();
        assertNotNull(backend.request("/market/sale/chance/receipt/v2/c9"));
        // With status 0 the poster stays hidden and the collection layout with the code is shown.
        assertTrue(ScreenTestSupport.waitFor(() -> deposit.posterImage.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, deposit.collectionLayout.getVisibility());
        // the code's picture (120x60) is asked for and gives the code its height
        assertNotNull(backend.request("/img/qr.png"));
        // The height is only known after the image has loaded and been laid out, hence the wait.
        assertTrue(ScreenTestSupport.waitFor(() -> deposit.codeImage.getHeight() == 60));
        ScreenTestSupport.shown(deposit.codeImage);

        // Paid: the poll 3 s later shows the receipt poster instead of the code.
        backend.answer("/market/sale/chance/receipt/v2/c9", "{\"status\":\"1\",\"poster_url\":\"https://img.example.com/paid.png\"}");
        // Each pass moves the main looper on by one second, so the 3-second poll comes within a
        // few passes without real sleeping.
        assertTrue(ScreenTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return deposit.collectionLayout.getVisibility() == View.GONE;
        }));
        // With status 1 the poster takes the collection layout's place.
        assertEquals(View.VISIBLE, deposit.posterImage.getVisibility());
    }

    @Test
    public void buildingAStandardProposalSendsTheRecommendedHotelsAndCasesAndOpensItsPreview() throws Exception {
        // City and hall are preselected on the chance, and the hall value ballroom is expected as
        // hall_type in the hotel request.
        CustomerChanceDetailActivity detail = openChance("6", ",\"intention_city\":[{\"value\":\"SH\",\"title\":\"上海\"}],"
                + "\"intention_hall\":[{\"value\":\"ballroom\",\"title\":\"宴会厅\"}]");
        // The conditions give two cities: the first has a multi-choice hall_type group and a
        // single-choice quarter group, and the second has none.
        backend.answer("/market/hotel/proposal/condition/v6", "{\"destination\":{\"title\":\"目的地\",\"list\":[{\"value\":\"SH\",\"title\":\"上海\",\"list\":["
                + "{\"title\":\"厅型\",\"type\":\"multi\",\"value\":\"hall_type\",\"list\":[{\"value\":\"ballroom\",\"title\":\"宴会厅\"},{\"value\":\"lawn\",\"title\":\"草坪\"}]},"
                + "{\"title\":\"季度\",\"type\":\"radio\",\"value\":\"quarter\",\"list\":[{\"value\":\"Q3\",\"title\":\"三季度\"},{\"value\":\"Q4\",\"title\":\"四季度\"}]}]},"
                + "{\"value\":\"BJ\",\"title\":\"北京\",\"list\":[]}]}}");
        // Two hotels sit under one heading; only h1 is recommended, and only h1 is expected in the
        // created proposal.
        backend.answer("/market/hotel/proposal/v3", "{\"list\":[{\"title\":\"五星\",\"list\":[{\"id\":\"h1\",\"hotel_name\":\"金茂酒店\",\"name\":\"大宴会厅\","
                + "\"is_recommend\":\"1\",\"images\":[{\"path\":\"https://img.example.com/h1.jpg\",\"width\":\"800\",\"height\":\"600\"}]},"
                + "{\"id\":\"h2\",\"hotel_name\":\"和平饭店\",\"name\":\"草坪\",\"is_recommend\":\"0\",\"images\":[]}]}]}");
        // Likewise, only service s1 is recommended.
        backend.answer("/market/destination/service/proposal", "{\"list\":[{\"id\":\"s1\",\"name\":\"森系布置\",\"is_recommend\":\"1\"},{\"id\":\"s2\",\"name\":\"中式布置\"}]}");
        // Creating the proposal answers id p5, and p5's status call answers status 1.
        backend.answer("/market/hotel/proposal", "{\"id\":\"p5\"}");
        backend.answer("/market/hotel/proposal/p5/status", "{\"id\":\"p5\",\"status\":\"1\"}");
        ScreenTestSupport.tap(detail.findViewById(R.id.tv_quick_new));
        com.peltebex.halozhuge.detail.proposal.MulProposalActivityV3 proposal = Robolectric.buildActivity(
                com.peltebex.halozhuge.detail.proposal.MulProposalActivityV3.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        // The second city's title showing means the condition list has been drawn.
        assertNotNull(ScreenTestSupport.waitForText(proposal, "北京"));
        View quarter = ScreenTestSupport.waitForText(proposal, "四季度");
        // The click belongs to the text's parent, and tapping it picks the quarter Q4.
        ScreenTestSupport.tap(((View) quarter.getParent()));
        RecordedRequest places = backend.request("/market/hotel/proposal/v3");
        // The hall comes from the chance, the quarter from the tap, and the chance id goes along
        // with both.
        assertEquals("ballroom", places.getRequestUrl().queryParameter("hall_type"));
        assertEquals("Q4", places.getRequestUrl().queryParameter("quarter"));
        assertEquals("c9", places.getRequestUrl().queryParameter("chance_id"));
        assertNotNull(backend.request("/market/destination/service/proposal"));
        // Export is only usable once recommended cases have been preselected.
        assertTrue(ScreenTestSupport.waitFor(() -> !proposal.selectedCaseItems.isEmpty() && proposal.tvExport.isEnabled()));
        // A changed phone in the next detail answer lets the test see the detail screen reload.
        backend.answer("/chance/detail/c9", "{\"id\":\"c9\",\"customer_name\":\"张三\",\"phone\":\"13800000009\",\"is_owner\":\"1\",\"sale_status\":\"6\"}");
        ScreenTestSupport.tap(proposal.tvExport);
        RecordedRequest create = null;
        // Any POST path is accepted here; the body check below ties it to the proposal.
        create = backend.request("POST", "");
        String body = ScreenTestSupport.formOf(create);
        // Recommended hotel h1 and service s1 go in, while the unrecommended h2 does not.
        assertTrue(body, body.contains("chance_id=c9") && body.contains("\"id\":\"h1\"") && !body.contains("h2") && body.contains("services_id=[\"s1\"]"));
        assertNotNull(backend.request("/market/hotel/proposal/p5/status"));
        assertTrue(ScreenTestSupport.waitFor(proposal::isFinishing));
        assertNotNull(ScreenTestSupport.waitForText(detail, "13800000009")); // the customer reloads with its proposal
        // The preview intent is read from the proposal screen, which started it before finishing.
        Intent preview = shadowOf(proposal).getNextStartedActivity();
        assertEquals(com.peltebex.halozhuge.detail.proposal.ProposalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The new proposal's id travels under the chance_id extra.
        assertEquals("p5", preview.getStringExtra("chance_id"));

        // The preview shows the made proposal; a proposal not yet in use can be activated.
        backend.answer("/market/hotel/proposal/p5", "{\"id\":\"p5\",\"title\":\"张三 标准提案\",\"is_enable\":\"0\","
                + "\"images\":[{\"path\":\"https://img.example.com/p1.jpg\",\"width\":800,\"height\":600},"
                + "{\"path\":\"https://img.example.com/p2.jpg\",\"width\":800,\"height\":600}]}");
        com.peltebex.halozhuge.detail.proposal.ProposalPreviewActivity shown = Robolectric.buildActivity(
                com.peltebex.halozhuge.detail.proposal.ProposalPreviewActivity.class, preview).setup().get();
        assertNotNull(ScreenTestSupport.waitForText(shown, "张三 标准提案"));
        // Both images of the proposal become items.
        assertEquals(2, shown.items.size());
        // With is_enable 0 the activate card is shown.
        assertEquals(View.VISIBLE, shown.activeCard.getVisibility());
        ScreenTestSupport.tap(shown.activeText);
        assertEquals("POST", backend.request("/market/hotel/proposal/p5/active").getMethod());
    }

    @Test
    public void intentionMoneyApprovalTakesAmountChannelAndReceiptAndUploadsTheReceipt() throws Exception {
        // With is_allow_submit_intention_price 1 the submit button is shown with its label.
        CustomerChanceDetailActivity detail = openChance("2", ",\"is_allow_submit_intention_price\":\"1\"");
        TextView submit = detail.findViewById(R.id.tv_intention_submit);
        assertEquals("意向金提交", submit.getText().toString());
        ScreenTestSupport.tap(submit);
        com.peltebex.halozhuge.customer.CreateIntentionPriceActivity create = Robolectric.buildActivity(
                com.peltebex.halozhuge.customer.CreateIntentionPriceActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        ScreenTestSupport.tap(create.priceLayout);
        // Price option 2 is expected to be 1000, and channel option 4 the channel label checked
        // below.
        ScreenTestSupport.pickOption(2);
        assertEquals("1000", create.priceText.getText().toString());
        ScreenTestSupport.tap(create.channelLayout);
        ScreenTestSupport.pickOption(4);
        assertEquals("微信", create.channelText.getText().toString());
        backend.answerUploads();
        ScreenTestSupport.pickPhotos(create, create.imageView, "evidence.jpg");
        ScreenTestSupport.tap(create.submitButton);
        // The POST carries the receipt's upload key.
        assertNotNull(backend.requestWith("POST", "/market/sale/chance/v3", backend.upload(0).get("key")));
        assertTrue(ScreenTestSupport.waitFor(create::isFinishing));
    }

    @Test
    public void anAcceptedChanceWithoutWechatProofOpensTheProofFormWhichUploadsTheScreenshot() throws Exception {
        // An accepted chance with wechat_confirm_image_status 0 makes the detail screen finish and
        // start the proof form. That is why this test stubs the detail itself instead of using
        // openChance, which defaults the field to 1.
        backend.answer("/chance/detail/c9", "{\"id\":\"c9\",\"customer_name\":\"张三\",\"phone\":\"13800000000\",\"wechat_no\":\"zhangsan88\","
                + "\"is_owner\":\"1\",\"sale_status\":\"1\",\"accept_time\":\"2025-08-01 10:00\",\"wechat_confirm_image_status\":\"0\"}");
        CustomerChanceDetailActivity detail = ScreenTestSupport.open(CustomerChanceDetailActivity.class,
                ScreenTestSupport.banner("app", "{\"page\":\"customer_detail\",\"id\":\"c9\"}"));
        assertTrue(ScreenTestSupport.waitFor(detail::isFinishing));
        com.peltebex.halozhuge.customer.CreateWechatPassCertificateActivity proof = Robolectric.buildActivity(
                com.peltebex.halozhuge.customer.CreateWechatPassCertificateActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        // The proof form is prefilled from the chance's wechat_no and phone.
        assertEquals("zhangsan88", proof.wechatEdit.getText().toString());
        assertEquals("13800000000", proof.phoneEdit.getText().toString());
        ScreenTestSupport.tap(proof.typeSelectLayout);
        ScreenTestSupport.pickOption(0);
        assertEquals("存在", proof.typeSelectText.getText().toString());
        backend.answerUploads();
        ScreenTestSupport.pickPhotos(proof, proof.mainImage, "evidence.jpg");
        ScreenTestSupport.tap(proof.submitButton);
        assertNotNull(backend.requestWith("POST", "/market/sale/chance/v2/submit", backend.upload(0).get("key")));
        assertTrue(ScreenTestSupport.waitFor(proof::isFinishing));
    }

    @Test
    public void proposalHistoryListsEachKindAndActivatesTheTappedProposal() throws Exception {
        CustomerChanceDetailActivity detail = openChance("3", "");
        backend.answer("/market/my/hotel/proposal", "{\"total\":2,\"list\":[{\"id\":\"p1\",\"title\":\"张三 十月提案\"},{\"id\":\"p2\",\"title\":\"张三 备选提案\"}]}");
        ScreenTestSupport.tap(detail.findViewById(R.id.ll_history_proposal));
        com.peltebex.halozhuge.detail.proposal.HistoryProposalActivityV2 history = Robolectric.buildActivity(
                com.peltebex.halozhuge.detail.proposal.HistoryProposalActivityV2.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        // Opening asks for the v2 and single_vertical_hotel kinds, each as page 1 of 20 for chance
        // c9.
        assertEquals("c9", backend.request("/market/my/hotel/proposal?page=1&per_page=20&chance_id=c9&version=v2").getRequestUrl().queryParameter("chance_id"));
        assertNotNull(backend.request("/market/my/hotel/proposal?page=1&per_page=20&chance_id=c9&version=single_vertical_hotel"));
        assertNotNull(ScreenTestSupport.waitForText(history, "张三 备选提案"));
        // Tapping a row activates that proposal by POST.
        ScreenTestSupport.tapRow(history, "张三 十月提案");
        assertEquals("POST", backend.request("/market/hotel/proposal/p1/active").getMethod());
        // After the activation, the list is asked for again with page=0.
        assertNotNull(backend.request("/market/my/hotel/proposal?page=0"));
        // Moving the pager to the third tab loads that tab's kind, cross_hotel.
        history.viewPager.setCurrentItem(2);
        assertNotNull(backend.request("/market/my/hotel/proposal?page=1&per_page=20&chance_id=c9&version=cross_hotel"));
    }
}
