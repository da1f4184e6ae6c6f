package com.CytaVio.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SharedPreUtil$3 extends TypeToken<List<String>>
{

}
