package com.pelrivex.yinyaowu.chengbenjia.home.leimu;

/** Type of the unused field ks_list_data in the home_jiaju screens; it holds nothing. */
public class ks_all_list {
}
