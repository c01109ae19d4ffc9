package com.garlerel.yxsmarteducationlibrary.main.mine;

import com.garlerel.application.BaseActYx;

/**
 * 作用:我所在的公司
 */
public class ActMyCompany extends BaseActYx {
}
