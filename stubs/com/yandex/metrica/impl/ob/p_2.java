// Stand-in for AppMetrica's (Yandex) obfuscated billing-monitor config,
// com.yandex.metrica.impl.ob.p_2. The code only holds it.
package com.yandex.metrica.impl.ob;

public class p_2 {
}
