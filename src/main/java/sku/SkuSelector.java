package sku;

import com.peltebex.halozhuge.shopping.clothes.bean.SkuItem;
import com.peltebex.halozhuge.shopping.clothes.bean.SkuNotFoundException;
import com.peltebex.halozhuge.shopping.clothes.bean.SpecTypeItem;

import java.util.List;

/**
 * SKU 选择器接口
 * 约定所有实现类需提供的方法
 */
public interface SkuSelector {
    /**
     * 获取选中 SKU 的租赁价格
     *
     * @param spec_list 规格列表
     * @param sku_list  SKU列表
     * @return 租赁价格
     */
    String getRentPrice(List<SpecTypeItem> spec_list, List<SkuItem> sku_list);

    /**
     * 获取选中 SKU 的等级价格
     *
     * @param spec_list 规格列表
     * @param sku_list  SKU列表
     * @return 等级价格
     */
    String getLevelPrice(List<SpecTypeItem> spec_list, List<SkuItem> sku_list);

    /**
     * 获取选中 SKU 的价格
     *
     * @param spec_list 规格列表
     * @param sku_list  SKU列表
     * @return 价格
     */
    String getPrice(List<SpecTypeItem> spec_list, List<SkuItem> sku_list);

    /**
     * 获取 SKU 总库存
     *
     * @param sku_list SKU列表
     * @return 总库存
     */
    int getTotalStock(List<SkuItem> sku_list);

    /**
     * 生成规格选择 hint 文本
     *
     * @param spec_list 规格列表
     * @return 选择提示文本
     */
    String getSelectionHint(List<SpecTypeItem> spec_list);

    /**
     * 获取打包价
     *
     * @param spec_list 规格列表
     * @param sku_list  SKU列表
     * @return 打包价
     */
    String getPackagePrice(List<SpecTypeItem> spec_list, List<SkuItem> sku_list);

    /**
     * 根据当前选中的规格获取 SKU
     *
     * @param spec_list 规格列表（需要包含当前选中的规格）
     * @param sku_list  SKU列表
     */
    SkuItem findMatchingSku(List<SpecTypeItem> spec_list, List<SkuItem> sku_list) throws SkuNotFoundException;

    /**
     * 更新规格项的可点击状态
     *
     * @param spec_list 规格列表
     * @param sku_list  SKU列表
     */
    void updateSpecEnabledState(List<SpecTypeItem> spec_list, List<SkuItem> sku_list);
}
