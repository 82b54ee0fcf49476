package com.peltebex.invitation_card.bean;

import java.io.Serializable;

/**
 * One of the user images a card template takes (CardBean.user_image). Nothing reads its fields;
 * it only has to travel with the template in an Intent.
 */
public class CardImage implements Serializable {
}
