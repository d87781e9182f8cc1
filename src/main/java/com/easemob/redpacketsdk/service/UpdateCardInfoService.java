package com.easemob.redpacketsdk.service;

import com.easemob.redpacketsdk.bean.WithdrawInfo;

/**
 * Updates a card's branch details.
 * Implementations report through the callback given at construction.
 */
public interface UpdateCardInfoService {

    void updateCardInfo(WithdrawInfo info);
}
