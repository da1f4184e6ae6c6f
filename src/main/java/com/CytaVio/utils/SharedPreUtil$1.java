package com.CytaVio.utils;

import com.CytaVio.user.LoginUser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class SharedPreUtil$1 extends TypeToken<List<LoginUser>>
{

}
