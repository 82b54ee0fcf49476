package or;

/**
 * 标记接口：列表页的数据对象（订单风险、智能匹配的数据类实现它）。
 */
public interface BaseListFragment {
}
