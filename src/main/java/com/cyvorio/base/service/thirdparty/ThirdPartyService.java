package com.cyvorio.base.service.thirdparty;

/**
 * 第三方服务的注册占位：登记在服务表里，供按名字查找；本身不提供操作
 */
public class ThirdPartyService {
}
