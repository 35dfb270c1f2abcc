/*
 * Maps customer status codes to their drawables, and separately picks the icon for contract versus
 * after-sales customers.
 */
package com.landavel.bts.business.util;

import com.landavel.bts.R;

/**
 * 客户类型对应的图标，与 CustType 的筛选图标一致
 */
public class DDZImageResourceIndexer {

    /**
     * 0-丢单 1-资源 2-意向 3-签约 4-待开工 5-待完工 6-已完工，其他为全部
     */
    public static int getCustTypeImgResource(int custType) {
        switch (custType) {
            case DDZTypes.CUSTOMERTYPE_DD:
                return R.drawable.ic_common_customtypeicon_dd;
            case DDZTypes.CUSTOMERTYPE_ZY:
                return R.drawable.ic_common_customtypeicon_zy;
            case DDZTypes.CUSTOMERTYPE_YX:
                return R.drawable.ic_common_customtypeicon_yx;
            // CUSTOMERTYPE_QY and CUSTOMERTYPE_DKG fall through to the same icon; any unlisted
            // value gets the default one.
            case DDZTypes.CUSTOMERTYPE_QY:
            case DDZTypes.CUSTOMERTYPE_DKG:
                return R.drawable.ic_common_customtypeicon_qy;
            case DDZTypes.CUSTOMERTYPE_SGZ:
                return R.drawable.ic_common_customtypeicon_dwg;
            case DDZTypes.CUSTOMERTYPE_YWG:
                return R.drawable.ic_common_customtypeicon_ywg;
            default:
                return R.drawable.ic_common_customtypeicon_all;
        }
    }

    /**
     * 售后客户：0 为合同客户，其他为售后客户
     */
    public static int getAfterCustTypeImage(int custType) {
        return custType == 0 ? R.drawable.ic_contract_customer : R.drawable.ic_after_customer;
    }
}
