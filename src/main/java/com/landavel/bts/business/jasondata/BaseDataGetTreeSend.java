package com.landavel.bts.business.jasondata;

/**
 * Tree request; type picks the tree: 1 and 3 city branches, 2 roles, 4 wholesalers, 5 warehouses,
 * 6 single-choice city branches.
 */
public class BaseDataGetTreeSend extends JsondataSend {
    public String userId;
    public int type;//树形结构 1 3城市分站树 2角色树 4批发商树 5仓库树 6城市分站树 单选
    public String key;
}
