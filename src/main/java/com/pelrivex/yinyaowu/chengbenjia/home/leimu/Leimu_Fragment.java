package com.pelrivex.yinyaowu.chengbenjia.home.leimu;

/** Type of LeimuActivity's unused field myFragment; it holds nothing. */
public class Leimu_Fragment {
}
