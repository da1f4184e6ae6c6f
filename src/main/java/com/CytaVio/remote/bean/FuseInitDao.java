package com.CytaVio.remote.bean;

/**
 * Channel init data handed to FuseSDK.init, which reads nothing from it.
 */
public class FuseInitDao extends BaseDao {
}
