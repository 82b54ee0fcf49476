/*
 * Renders one statistics section: a title, a divider that may be hidden, and a four-column grid of
 * StatisticsItem tiles that each open a statistics screen when tapped. Every bind builds a new
 * MultiTypeAdapter with a StatisticsItemBinder whose listener switches on the section's title. It
 * then tests fields of the tapped tile, mostly value but sometimes type or user_type, to pick the
 * screen and its arguments. Many branches first overwrite the tile's type with the section title,
 * and two sections also write a role_type string through SpUtil before opening a screen.
 */
package app.binder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.CustomerCareListActivity;
import com.peltebex.halozhuge.detail.SearchHotelActivityV2;
import com.peltebex.halozhuge.homepage.bean.StatisticsItem;
import com.peltebex.halozhuge.homepage.bean.StatisticsItemTitle;
import com.peltebex.halozhuge.statistics.ChannelStatisticsActivity;
import com.peltebex.halozhuge.statistics.ClothesTotalStatisticsActivity;
import com.peltebex.halozhuge.statistics.FinancialStatisticsActivity;
import com.peltebex.halozhuge.statistics.HotelStatisticsActivity;
import com.peltebex.halozhuge.statistics.OutsidersStatisticsActivity;
import com.peltebex.halozhuge.statistics.PerformanceStatisticsActivity;
import com.peltebex.halozhuge.statistics.PerformanceStatisticsSaleActivity;
import com.peltebex.halozhuge.statistics.PersonStatisticsActivity;
import com.peltebex.halozhuge.statistics.PlaceOrderActivity;
import com.peltebex.halozhuge.statistics.StatisticsCustomerActivity;
import com.peltebex.halozhuge.statistics.StatisticsOrderListActivity;
import com.peltebex.halozhuge.statistics.StatisticsPersonTotalActivity;
import com.peltebex.halozhuge.statistics.StatisticsPhotographyActivity;
import com.peltebex.halozhuge.statistics.StatisticsPhotographyActivityV2;
import com.peltebex.halozhuge.statistics.StatisticsProposalActivity;
import com.peltebex.halozhuge.statistics.StatisticsSamplePhotoVideoActivity;
import com.peltebex.halozhuge.statistics.StatisticsTotalActivity;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import storage.SpUtil;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class StatisticsTitleBinder extends ItemViewBinder<StatisticsItemTitle, StatisticsTitleBinder.StatisticsTitleHolder> {

    /**
     * The lint warning is suppressed because the nested adapter is refreshed as a whole with
     * notifyDataSetChanged once its items are added.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull StatisticsTitleHolder holder, @NonNull StatisticsItemTitle item) {
        // The line shows only when getPosition(holder) returns 0. Both branches set visibility because
        // holders are recycled and would otherwise keep the previous row's state.
        if (getPosition(holder) == 0) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.title);
        // A new adapter and item list are built on every bind. A recycled section row therefore
        // never shows or routes the tiles of the section it showed before.
        MultiTypeAdapter adapterType = new MultiTypeAdapter();
        Items itemTypes = new Items();
        // The listener closes over both the section item and the holder. item1 is the tapped tile,
        // item is the section, and the holder's context starts each screen.
        adapterType.register(StatisticsItem.class, new StatisticsItemBinder().setListener(new StatisticsItemBinder.ItemClickListener() {
            @Override
            public void onItemClick(StatisticsItem item1) {
                // Routing is keyed on the section's display title, which must be non-null for the
                // String switch. A title that matches no case reaches default and the tap does
                // nothing.
                switch (item.title) {
                    case "摄像统计":
                    case "摄影统计":
                        //跳转
                        if ("photographer".equals(item1.value)) {
                            // Setting item1.type to the section title changes the StatisticsItem
                            // object itself. The new type stays on that tile after the screen
                            // opens and is what the started screen receives.
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "摄像家统计":
                    case "摄影家统计":
                        // In these two sections "cameraman" selects the person total screen, and
                        // any other value selects the sample photo and video screen.
                        if ("cameraman".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsSamplePhotoVideoActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "修图统计":
                        // Most role sections below follow this shape, each with its own code in
                        // value ("truing_planner", "host", "editing_cameraman", "flower_art",
                        // "perform", "dresser", "guest_car", "van", "pm"). A matching code opens
                        // the person total screen; any other value opens the photography
                        // breakdown.
                        if ("truing_planner".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "司仪统计":
                        if ("host".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "剪辑统计":
                        if ("editing_cameraman".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "直播人员统计":
                    case "直播账号统计":
                    case "运营帐号统计":
                    case "运营人员统计":
                        // These four sections pass the tile's own title, subtitle, value and type
                        // to the channel screen, along with an empty grouping string and the
                        // section's type. item1.type is left as it was.
                        ChannelStatisticsActivity.launchWithType(holder.itemView.getContext(), item1.title, item1.subtitle, item1.value, item1.type, "", item.type);
                        break;
                    case "市场分组统计":
                        // A value of "0" opens the total screen with the tile. Any other value
                        // opens the channel screen with grouping "market_group" and the fixed
                        // string "1" in the slot where other sections pass their type.
                        if ("0".equals(item1.value)) {
                            StatisticsTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            ChannelStatisticsActivity.launchWithType(holder.itemView.getContext(), item1.title, item1.subtitle, item1.value, item1.type, "market_group", "1");
                        }
                        break;
                    case "获客统计":
                        if ("0".equals(item1.value)) {
                            StatisticsTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            // Same shape as the market group case, but the grouping is "channel"
                            // and the section's own type is passed.
                            ChannelStatisticsActivity.launchWithType(holder.itemView.getContext(), item1.title, item1.subtitle, item1.value, item1.type, "channel", item.type);
                        }
                        break;
                    case "花艺统计":
                        if ("flower_art".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "外部四大统计":
                        // Only the tile's subtitle and value are passed, and no type is written.
                        OutsidersStatisticsActivity.start(holder.itemView.getContext(), item1.subtitle, item1.value);
                        break;
                    case "统筹统计":
                        // The role_type preference is written before either branch, so it holds
                        // "planner_online" after any tap in this section. It keeps that value
                        // until a tap in the 管家统计 section overwrites it; no other case here writes
                        // the key.
                        SpUtil.getInstance().putString("role_type", "planner_online");
                        // In this section and several below, the value "0" rather than a role code
                        // selects the person total screen.
                        if ("0".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "管家统计":
                        // Same as the 统筹统计 case but with role_type "planner_manager". Whichever of
                        // these two sections was tapped last decides the stored value.
                        SpUtil.getInstance().putString("role_type", "planner_manager");
                        if ("0".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "销售统计":
                        if ("0".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            // Other values open the person screen with the plain title, subtitle
                            // and value, and item1.type is not overwritten.
                            PersonStatisticsActivity.launch(holder.itemView.getContext(), item1.title, item1.subtitle, item1.value);
                        }
                        break;
                    case "执行统计":
                        if ("perform".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    // "0" opens the person total screen; any other value opens the V2 photography
                    // screen after the type overwrite.
                    case "BD统计":
                    case "统筹回复统计":
                        if ("0".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivityV2.start(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "酒店统计":
                        // Here the tile's existing type chooses the screen. Null or empty opens
                        // hotel statistics with an empty last argument; any other type opens the
                        // hotel search screen with a fixed int and the tile's title, subtitle and
                        // value.
                        if (TextUtils.isEmpty(item1.type)) {
                            HotelStatisticsActivity.start(holder.itemView.getContext(), item1.title, item1.subtitle, item1.value, "");
                        } else {
                            SearchHotelActivityV2.launchWithTitle(holder.itemView.getContext(), 2006, item1.title, item1.subtitle, item1.value);
                        }
                        break;
                    case "彩妆统计":
                        if ("dresser".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "婚纱统计":
                        // Value is tested first, so an "all" tile opens the clothes overview
                        // without its type being touched and never reaches the user_type test.
                        // Otherwise user_type "user" opens the photography breakdown, and anything
                        // else opens the proposal screen.
                        if ("all".equals(item1.value)) {
                            // 总览数据跳转
                            ClothesTotalStatisticsActivity.start(holder.itemView.getContext(), "数据总览 - 分析", "ALL");
                        } else if ("user".equals(item1.user_type)) {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsProposalActivity.start(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "提案统计":
                        // Every tap in this section goes to the proposal screen, after the same
                        // type overwrite.
                        item1.type = item.title;
                        StatisticsProposalActivity.start(holder.itemView.getContext(), item1);
                        break;
                    case "财务统计":
                        // Value "order" opens the order list and other values open the financial
                        // screen. Neither branch changes item1.type.
                        if ("order".equals(item1.value)) {
                            StatisticsOrderListActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            FinancialStatisticsActivity.start(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "客车司机统计":
                        if ("guest_car".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "货车司机统计":
                        if ("van".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "项目经理统计":
                        if ("pm".equals(item1.value)) {
                            item1.type = item.title;
                            StatisticsPersonTotalActivity.start(holder.itemView.getContext(), item1);
                        } else {
                            item1.type = item.title;
                            StatisticsPhotographyActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "绩效统计":
                        // This section branches on the tile's type, not its value: "sale" picks
                        // the sales performance screen. Both branches pass only subtitle and
                        // value.
                        if ("sale".equals(item1.type)) {
                            PerformanceStatisticsSaleActivity.launch(holder.itemView.getContext(), item1.subtitle, item1.value);
                        } else {
                            PerformanceStatisticsActivity.start(holder.itemView.getContext(), item1.subtitle, item1.value);
                        }
                        break;
                    case "客户统计":
                        // Value "customer" opens the customer care list with just a context. Other
                        // values overwrite the type and open customer statistics.
                        if ("customer".equals(item1.value)) {
                            CustomerCareListActivity.start(holder.itemView.getContext());
                        } else {
                            item1.type = item.title;
                            StatisticsCustomerActivity.launch(holder.itemView.getContext(), item1);
                        }
                        break;
                    case "场景统计":
                        // The scene section passes the tile unchanged, with no type overwrite.
                        PlaceOrderActivity.launch(holder.itemView.getContext(), item1);
                        break;
                    // Titles without a case ignore the tap.
                    default:
                        break;
                }
            }
        }));
        // setItems receives the list while it is still empty. The section's tiles are added only
        // after the adapter is attached, and notifyDataSetChanged then makes the grid read them.
        adapterType.setItems(itemTypes);
        // Four tiles per row, so a section with 10 tiles lays out as rows of 4, 4 and 2.
        HLGridLayoutManager typeManager = new HLGridLayoutManager(holder.itemView.getContext(), 4);
        // The layout manager and adapter are both replaced on every bind, and the layout manager
        // is set before the adapter.
        StatisticsTitleHolder.getRecyclerView(holder).setLayoutManager(typeManager);
        StatisticsTitleHolder.getRecyclerView(holder).setAdapter(adapterType);
        // The section's tiles are appended in list order. An empty list leaves the grid with no
        // tiles while the title still shows.
        itemTypes.addAll(item.list);
        adapterType.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StatisticsTitleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_statistics_type, parent, false);
        return new StatisticsTitleHolder(root);
    }

    public static class StatisticsTitleHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView recyclerView;
        public View lineView;

        /**
         * Looks up the title, grid and divider once per inflated row; the static getters below
         * return these same fields.
         */
        public StatisticsTitleHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_type_name);
            recyclerView = itemView.findViewById(R.id.rv_data);
            lineView = itemView.findViewById(R.id.view_line);
        }

        public static RecyclerView getRecyclerView(StatisticsTitleHolder holder) {
            return holder.recyclerView;
        }

        public static TextView getTitleView(StatisticsTitleHolder holder) {
            return holder.titleView;
        }

        public static View getLineView(StatisticsTitleHolder holder) {
            return holder.lineView;
        }
    }
}
