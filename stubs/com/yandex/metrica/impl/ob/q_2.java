// Stand-in for AppMetrica's (Yandex) obfuscated billing-monitor utils provider,
// com.yandex.metrica.impl.ob.q_2. The code only holds it.
package com.yandex.metrica.impl.ob;

public class q_2 {
}
