package com.callalin.pub.bar;

/**
 *  PUB Framework API enum 을 위한 Interface
 **/
interface NXServiceAPI
{

}
