/*
 * Wraps one PersonRankItem reference. The constructor stores the instance it is passed without
 * copying it, so changes to that instance show through the wrapper.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class PersonRankItem2 implements Serializable {
   public PersonRankItem personRankItem;

   public PersonRankItem2(PersonRankItem personRankItem) {
      this.personRankItem = personRankItem;
   }

}
