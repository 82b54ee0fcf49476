/*
 * Resolves a product variant (SKU) from the option chosen in each spec group and reads its prices,
 * a stock total or a prompt text from the lists passed in. The four price getters and
 * findMatchingSku all scan sku_list in order and take the first SKU whose sku_ids contains the
 * selected item id of every spec group, so an unselected group means no SKU matches.
 * updateSpecEnabledState writes can_click on the SpecItem objects in place from the other groups'
 * selections, so it has to be rerun after any selection changes. Empty input shows a toast and
 * returns null or an empty string instead of throwing.
 */
package sku;

import android.text.TextUtils;

import com.peltebex.halozhuge.shopping.clothes.bean.SkuItem;
import com.peltebex.halozhuge.shopping.clothes.bean.SkuNotFoundException;
import com.peltebex.halozhuge.shopping.clothes.bean.SpecItem;
import com.peltebex.halozhuge.shopping.clothes.bean.SpecTypeItem;

import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SkuSelectorImpl implements SkuSelector {
    @Override
    public String getRentPrice(List<SpecTypeItem> spec_list, List<SkuItem> sku_list) {
        // When CollectionUtils reports either list empty, a toast is shown and null is returned,
        // so callers must treat null as "no price".
        if (CollectionUtils.isEmpty(spec_list) || CollectionUtils.isEmpty(sku_list)) {
            ToastUtil.showToastWithoutContext("参数错误 - 002");
            return null;
        }
        // The first match wins, so SKU order decides the result if several SKUs hold all selected
        // ids; with Red (id 3) and L (id 7) selected, sku_ids [3, 7] matches while [3, 8] fails on
        // 7.
        for (SkuItem skuItem : sku_list) {
            boolean isMatch = true;
            for (SpecTypeItem specTypeItem : spec_list) {
                if (specTypeItem.select_item != null) {
                    if (!skuItem.sku_ids.contains(specTypeItem.select_item.id)) {
                        isMatch = false;
                        break;
                    }
                } else {
                    // A group without a selection makes every SKU a non-match, so the method
                    // returns null until all groups are chosen.
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                return skuItem.rent_price;
            }
        }
        return null;
    }

    @Override
    public String getLevelPrice(List<SpecTypeItem> spec_list, List<SkuItem> sku_list) {
        if (CollectionUtils.isEmpty(spec_list) || CollectionUtils.isEmpty(sku_list)) {
            ToastUtil.showToastWithoutContext("参数错误 - 002");
            return null;
        }
        // Same matching as getRentPrice; only the returned field differs.
        for (SkuItem skuItem : sku_list) {
            boolean isMatch = true;
            for (SpecTypeItem specTypeItem : spec_list) {
                if (specTypeItem.select_item != null) {
                    if (!skuItem.sku_ids.contains(specTypeItem.select_item.id)) {
                        isMatch = false;
                        break;
                    }
                } else {
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                return skuItem.level_price;
            }
        }
        return null;
    }

    @Override
    public String getPrice(List<SpecTypeItem> spec_list, List<SkuItem> sku_list) {
        if (CollectionUtils.isEmpty(spec_list) || CollectionUtils.isEmpty(sku_list)) {
            ToastUtil.showToastWithoutContext("参数错误 - 001");
            return null;
        }
        // Same matching as getRentPrice, with its own toast code for empty input.
        for (SkuItem skuItem : sku_list) {
            boolean isMatch = true;
            for (SpecTypeItem specTypeItem : spec_list) {
                if (specTypeItem.select_item != null) {
                    if (!skuItem.sku_ids.contains(specTypeItem.select_item.id)) {
                        isMatch = false;
                        break;
                    }
                } else {
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                return skuItem.price;
            }
        }
        return null;
    }

    @Override
    public int getTotalStock(List<SkuItem> sku_list) {
        // Each stock value is summed exactly as a BigDecimal and then narrowed by intValue, which
        // drops any fraction; an empty list gives 0.
        BigDecimal totalStock = new BigDecimal(0);
        for (SkuItem skuItem : sku_list) {
            totalStock = totalStock.add(new BigDecimal(skuItem.stock));
        }
        return totalStock.intValue();
    }

    @Override
    public String getSelectionHint(List<SpecTypeItem> spec_list) {
        if (CollectionUtils.isEmpty(spec_list)) {
            ToastUtil.showToastWithoutContext("参数错误 - 003");
            return "";
        }
        // Both lists are comma-joined in one pass, with a separator added only once the buffer
        // already holds text.
        StringBuffer selected_names = new StringBuffer();
        StringBuffer unselected_names = new StringBuffer();
        for (SpecTypeItem specTypeItem : spec_list) {
            if (specTypeItem.select_item != null) {
                selected_names.append(TextUtils.isEmpty(selected_names.toString()) ? "" : ",");
                selected_names.append(specTypeItem.select_item.name);
            } else {
                unselected_names.append(TextUtils.isEmpty(unselected_names.toString()) ? "" : ",");
                unselected_names.append(specTypeItem.name);
            }
        }
        // Selected names are shown only when every group is chosen; groups Color (Red chosen) and
        // Size (none) give "请选择：Size".
        return TextUtils.isEmpty(unselected_names.toString()) ? "已选：" + selected_names.toString() : "请选择：" + unselected_names.toString();
    }

    @Override
    public String getPackagePrice(List<SpecTypeItem> spec_list, List<SkuItem> sku_list) {
        if (CollectionUtils.isEmpty(spec_list) || CollectionUtils.isEmpty(sku_list)) {
            ToastUtil.showToastWithoutContext("参数错误 - 002");
            return null;
        }
        // Same matching as getRentPrice; only the returned field differs.
        for (SkuItem skuItem : sku_list) {
            boolean isMatch = true;
            for (SpecTypeItem specTypeItem : spec_list) {
                if (specTypeItem.select_item != null) {
                    if (!skuItem.sku_ids.contains(specTypeItem.select_item.id)) {
                        isMatch = false;
                        break;
                    }
                } else {
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                return skuItem.package_price;
            }
        }
        return null;
    }


    @Override
    public SkuItem findMatchingSku(List<SpecTypeItem> spec_list, List<SkuItem> sku_list) throws SkuNotFoundException {
        // Empty input returns null without throwing, unlike the no-match case below.
        if (CollectionUtils.isEmpty(spec_list) || CollectionUtils.isEmpty(sku_list)) {
            ToastUtil.showToastWithoutContext("参数错误 - 004");
            return null;
        }
        // Collecting unselected groups first guarantees that select_item is non-null in the
        // matching loop, which does not check it.
        StringBuffer unselected_names = new StringBuffer();
        for (SpecTypeItem specTypeItem : spec_list) {
            if (specTypeItem.select_item == null) {
                unselected_names.append(TextUtils.isEmpty(unselected_names.toString()) ? "" : ",");
                unselected_names.append(specTypeItem.name);
            }
        }
        // Null here means the selection is incomplete, while SkuNotFoundException means it is
        // complete but no SKU holds that combination.
        if (!TextUtils.isEmpty(unselected_names.toString())) {
            ToastUtil.showToastWithoutContext("请选择：" + unselected_names.toString());
            return null;
        }

        for (SkuItem skuItem : sku_list) {
            boolean isMatch = true;
            for (SpecTypeItem specTypeItem : spec_list) {
                if (!skuItem.sku_ids.contains(specTypeItem.select_item.id)) {
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                return skuItem;
            }
        }
        ToastUtil.showToastWithoutContext("未找到对应规格");
        throw new SkuNotFoundException();
    }

    @Override
    public void updateSpecEnabledState(List<SpecTypeItem> spec_list, List<SkuItem> sku_list) {
        if (CollectionUtils.isEmpty(spec_list) || CollectionUtils.isEmpty(sku_list)) {
            ToastUtil.showToastWithoutContext("参数错误 - 005");
            return;
        }
        SpecItem specItem;
        for (SpecTypeItem specTypeItem : spec_list) {
            // except_list holds every other group, so an option is tested only against the other
            // groups' selections; its own group's current choice is ignored, which keeps sibling
            // options in that group selectable.
            List<SpecTypeItem> except_list = new ArrayList<>();
            except_list.addAll(spec_list);
            except_list.remove(specTypeItem);
            for (SpecItem item : specTypeItem.list) {
                // Checked items keep whatever can_click they already had.
                if (item.is_checked) continue;
                // Each option starts disabled and is enabled only if some SKU qualifies.
                item.can_click = false;
                specItem = item;
                for (SkuItem skuItem : sku_list) {
                    boolean isMatch = true;
                    for (SpecTypeItem specTypeItem2 : except_list) {
                        // Groups with no selection place no constraint on the SKU.
                        if (specTypeItem2.select_item != null && !skuItem.sku_ids.contains(specTypeItem2.select_item.id)) {
                            isMatch = false;
                            break;
                        }
                    }
                    if (isMatch) {
                        if (skuItem.sku_ids.contains(item.id)) {
                            // An option is enabled by the first SKU that fits the other
                            // selections, contains the option and has max_choose above 0; with Red
                            // selected, L stays disabled if [Red, L] has max_choose "0" and the
                            // only other L SKU is [Blue, L].
                            if (new BigDecimal(skuItem.max_choose).intValue() > 0) {
                                specItem.can_click = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
