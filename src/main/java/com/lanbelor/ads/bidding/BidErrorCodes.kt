/*
 * Checks integer codes against fixed lists: 6 to 10 form the error range, eight five-digit codes
 * are known, and 50001 is the one known code treated as default.
 */
package com.lanbelor.ads.bidding

class BidErrorCodes {

    companion object {
        @JvmStatic
        fun isErrorCodeRange(code: Int) = listOf(6, 7, 8, 9, 10).contains(code)

        fun isKnownCode(code: Int) =
            listOf(50001, 50025, 50027, 50035, 50036, 50030, 50043, 50041).contains(code)

        fun isKnownNonDefaultCode(code: Int) = code != 50001 && isKnownCode(code)

        fun isSpecialCode(code: Int) = code == 50025
    }
}
