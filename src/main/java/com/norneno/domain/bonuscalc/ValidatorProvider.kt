package com.norneno.domain.bonuscalc

typealias ValidatorProvider = PersonalFieldMapper
