/*
 * Function object that returns a newly constructed PersonalFieldMapper on every invocation.
 */
package app.newcandidate.view

import com.norneno.domain.bonuscalc.PersonalFieldMapper

object CreateItemFactory : () -> PersonalFieldMapper {
    override fun invoke(): PersonalFieldMapper {
        return PersonalFieldMapper()
    }
}
