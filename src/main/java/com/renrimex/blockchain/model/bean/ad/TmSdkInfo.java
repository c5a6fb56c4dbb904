package com.renrimex.blockchain.model.bean.ad;

/**
 * The reward answer; no field of it is read here.
 */
public class TmSdkInfo {
}
