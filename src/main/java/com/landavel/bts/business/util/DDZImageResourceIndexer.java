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
            case 0:
                return R.drawable.ic_common_customtypeicon_dd;
            case 1:
                return R.drawable.ic_common_customtypeicon_zy;
            case 2:
                return R.drawable.ic_common_customtypeicon_yx;
            case 3:
            case 4:
                return R.drawable.ic_common_customtypeicon_qy;
            case 5:
                return R.drawable.ic_common_customtypeicon_dwg;
            case 6:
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
